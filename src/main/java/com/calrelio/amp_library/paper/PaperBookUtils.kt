package com.calrelio.amp_library.paper

import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Singers.SingersInfo

import io.paperdb.Paper

/**
 * Drops fetched data from Paper so that it is fetched again. The user's favourites and playlists
 * are kept.
 */
object PaperBookUtils {

    fun clearYouTubeData() {
        Paper.book().delete("youtube_artists")
        clearYouTubeTopCountriesData()
        clearYouTubeTopSongsData()
    }

    fun clearYouTubeTopCountriesData() {
        Paper.book().delete("yt_top_countries")
    }

    fun clearYouTubeTopSongsData() {
        Paper.book().delete("yt_top_songs_data")
    }

    /**
     * Keeps the stored artists but drops their details (picture, followers, page), which the
     * artists fetch then gets again for each of them.
     */
    fun clearSoundCloudArtists() {
        val artists = Paper.book().read<List<SingersInfo>>("artists") ?: return
        artists.forEach {
            it.picture = null
            it.followers = -1
            it.permalink_url = ""
        }
        Paper.book().write("artists", artists)
    }

    /**
     * Drops the mood types and the playlists stored under each type's key.
     */
    fun clearSoundCloudMoods() {
        Paper.book().read<List<MoodTypes>>("mood_types")?.forEach { Paper.book().delete(it.playlistKey) }
        Paper.book().delete("mood_types")
    }

    /**
     * Drops all fetched SoundCloud data: artists, moods and the charts country.
     */
    fun clearSoundCloudData() {
        clearSoundCloudArtists()
        clearSoundCloudMoods()
        Paper.book().delete("sc_top_chart_country")
    }
}
