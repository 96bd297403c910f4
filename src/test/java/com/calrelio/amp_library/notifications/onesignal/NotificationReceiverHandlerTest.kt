/*
 * Feeds NotificationReceiverHandler payloads through OneSignal.receive and checks Paper storage
 * afterwards. Null payloads, empty payloads and types that are not updates leave the stored data
 * alone. Each update type deletes its stored data and refetches it.
 */
package com.calrelio.amp_library.notifications.onesignal

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import com.calrelio.amp_library.paper.models.YTTopCountryData
import com.onesignal.OneSignal
import io.paperdb.Paper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NotificationReceiverHandlerTest : AppTestCase() {

    private fun receive(type: String) = OneSignal.receive(JSONObject().put("type", type))

    /**
     * A generic read: Paper casts the stored value to whatever type the caller asks for.
     */
    private fun <T> read(key: String): T? = Paper.book().read<T>(key)

    private fun moods() = read<List<MoodTypes>>("mood_types")?.map { it.name }

    @Test
    fun updatePushesDropTheirDataAndFetchItAgain() {
        startFetchesDone()
        Paper.book().write("artists", arrayListOf(SingersInfo("1001", "Aurora Lane", "pic", "url", "")))
        // None of these three payloads is an update, so the stored artists survive.
        OneSignal.receive(null)
        OneSignal.receive(JSONObject())
        receive("play_song_id")
        assertTrue(Paper.book().contains("artists"))

        // The artists stay and get their details again; favourite artists get them only where
        // missing. Types match in any case.
        Paper.book().write("favorites_artists", arrayListOf(SingersInfo("1002", null, null, "", ""), SingersInfo("1003", "Kept", "pic", "url", "", 7)))
        receive("UPDATE_SOUNDCLOUD_ARTISTS")
        waitFor { read<List<SingersInfo>>("favorites_artists")!![0].singerName == "The Midnight Owls" && read<List<SingersInfo>>("artists")!![0].followers == 48200 }
        assertEquals("https://soundcloud.com/aurora-lane", read<List<SingersInfo>>("artists")!![0].permalink_url)
        assertEquals("Kept", read<List<SingersInfo>>("favorites_artists")!![1].singerName)

        val tableMoods = listOf("Chill", "Focus", "Party", "Workout")
        // A stored mood names the Paper key of its song list ("old" here); the mood update must
        // delete that key as well as mood_types.
        Paper.book().write("mood_types", arrayListOf(MoodTypes("9", "Old", "old")))
        Paper.book().write("old", arrayListOf(MoodsData("9", "3001", "Old list", "old")))
        receive("update_soundcloud_moods")
        waitFor { moods() == tableMoods }
        assertFalse(Paper.book().contains("old"))

        Paper.book().write("mood_types", arrayListOf(MoodTypes("9", "Old", "old")))
        // A stale region is replaced by the one the refetch stores, which is US in the catalog.
        Paper.book().write("sc_top_chart_country", "XX")
        receive("update_soundcloud_data")
        waitFor { moods() == tableMoods && read<String>("sc_top_chart_country") == "US" }

        // Stale YouTube artists and a top list for a made-up country must give way to the six
        // fetched artists and three countries.
        Paper.book().write("youtube_artists", arrayListOf(YoutubeArtistsData("9", "GLOBAL", "Old singer")))
        Paper.book().write("yt_top_songs_data", arrayListOf(YTTopCountryData(emptyList(), "XX")))
        receive("update_youtube_data")
        waitFor { read<List<YoutubeArtistsData>>("youtube_artists")?.size == 6 && read<List<YTTopCountryData>>("yt_top_songs_data")?.size == 3 }
        assertEquals("Aurora Lane", read<List<YoutubeArtistsData>>("youtube_artists")!![0].singerName)
        assertEquals(setOf("US", "GB", "DE"), read<List<YTTopCountryData>>("yt_top_songs_data")!!.map { it.country }.toSet())
    }
}
