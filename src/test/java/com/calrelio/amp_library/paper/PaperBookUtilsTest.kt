package com.calrelio.amp_library.paper

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.model.Moods.MoodTypes
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

class PaperBookUtilsTest : AppTestCase() {

    @Test
    fun clearsDropOnlyFetchedData() {
        startFetchesDone()
        val kept = listOf(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, "FAVOURTE_MOODS_DATA", "moreapps", "playlists_online", "store_items")
        (kept + listOf("chill", "artists", "youtube_artists", "yt_top_countries", "yt_top_songs_data", "sc_top_chart_country")).forEach { Paper.book().write(it, "") }
        Paper.book().write("mood_types", arrayListOf(MoodTypes("1", "Chill", "chill")))
        PaperBookUtils.clearYouTubeData()
        PaperBookUtils.clearSoundCloudData()
        assertEquals(kept.sorted(), Paper.book().allKeys.sorted())
    }
}
