/*
 * Checks that the YouTube and SoundCloud clears in PaperBookUtils remove only fetched data.
 * Favourites, market and other-app keys stay. The song lists named by mood_types go along with
 * mood_types. Stored artists are kept but lose the details that their fetch fills in again.
 */
package com.calrelio.amp_library.paper

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Singers.SingersInfo
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

class PaperBookUtilsTest : AppTestCase() {

    @Test
    fun clearsDropOnlyFetchedData() {
        startFetchesDone()
        // Each key is written with an empty string, because only the key's presence is checked.
        val kept = listOf(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, "FAVOURTE_MOODS_DATA", "moreapps", "playlists_online", "store_items")
        (kept + listOf("chill", "youtube_artists", "yt_top_countries", "yt_top_songs_data", "sc_top_chart_country")).forEach { Paper.book().write(it, "") }
        // The chill key is expected to go because this mood type names it.
        Paper.book().write("mood_types", arrayListOf(MoodTypes("1", "Chill", "chill")))
        Paper.book().write("artists", arrayListOf(SingersInfo("1001", "Aurora Lane", "pic", "url", "", 7)))
        PaperBookUtils.clearYouTubeData()
        PaperBookUtils.clearSoundCloudData()
        assertEquals((kept + "artists").sorted(), Paper.book().allKeys.sorted())
        // The artists stay, without the details that their fetch gets again.
        val artist = Paper.book().read<List<SingersInfo>>("artists")!!.single()
        // A cleared artist keeps its id and name and has a null picture, an empty URL and -1
        // followers.
        assertEquals(listOf("1001", "Aurora Lane", null, "", -1), listOf(artist.singerId, artist.singerName, artist.picture, artist.permalink_url, artist.followers))
    }
}
