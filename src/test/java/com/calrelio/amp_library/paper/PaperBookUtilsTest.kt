package com.calrelio.amp_library.paper

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.StoreItem
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries
import com.calrelio.amp_library.paper.models.YTTopCountryData
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.paper.models.playlists.Playlists
import com.google.gson.Gson
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

/** Waits for the fetches the app's start runs on its own threads, then empties Paper again. */
internal fun startFetchesDone() {
    for (i in 0 until 100) Thread.getAllStackTraces().keys.firstOrNull { it.isAlive && Regex("Thread-\\d+").matches(it.name) }?.join(100) ?: break
    Paper.book().destroy()
}

class PaperBookUtilsTest : AppTestCase() {

    @Test
    fun storedDataReadsBackAndClearsDropOnlyFetchedData() {
        startFetchesDone()
        val videos = ArrayList(HttpClient.getInstance().getYoutubeTracksStatisticsFullByQuery("ytvid000001,ytvid000002").execute().body()!!.items)
        val songs = HttpClient.getInstance().getSongsByTrackIds("2001,2002").toBlocking().first()
        val stored = mapOf(
                "mood_types" to arrayListOf(MoodTypes("1", "Chill", "chill")),
                "chill" to arrayListOf(MoodsData("1", "3001", "Northern Glow", "chill")),
                "FAVOURTE_MOODS_DATA" to arrayListOf(MoodsData("1", "3002", "Sunday Morning", "chill")),
                "artists" to arrayListOf(SingersInfo("1001", "Aurora Lane", "pic", "url", "US", 48200, 5)),
                "youtube_artists" to arrayListOf(YoutubeArtistsData("1", "GLOBAL", "Nora Vale", 3)),
                "yt_top_countries" to arrayListOf(YtTopSongsCountries("1", "GB", "United Kingdom", "pic")),
                "yt_top_songs_data" to arrayListOf(YTTopCountryData(listOf(YtTopSongs("1", "GB", "ytvid000001")), "GB", videos)),
                "sc_top_chart_country" to "GB",
                "playlists_online" to Playlists(arrayListOf(PlaylistObject("Mix", 5, true, false, false, songs, "img", videos, 7))),
                SCData.FAVOURTE_GENRE_ONLINE_CATEGROY to ArrayList(SCData.GetGenresList().take(2)),
                "moreapps" to arrayListOf(MoreApps("Amp", "img", "url")),
                "store_items" to arrayListOf(StoreItem("premium", "Premium", "1.99")))
        stored.forEach { (key, value) -> Paper.book().write(key, value) }
        stored.forEach { (key, value) -> assertEquals(key, Gson().toJson(value), Gson().toJson(Paper.book().read<Any>(key))) }

        PaperBookUtils.clearYouTubeData()
        PaperBookUtils.clearSoundCloudData()
        assertEquals(listOf(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, "FAVOURTE_MOODS_DATA", "moreapps", "playlists_online", "store_items"), Paper.book().allKeys.sorted())
    }
}
