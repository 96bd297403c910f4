/*
 * Checks the SoundCloud moods tab end to end. After the startup fetch leaves no mood stored, the
 * tab shows only the no-info text and a retry button. Retry loads the moods, a mood opens a
 * SongsSCFragment titled with its name, and a tapped song plays. The tab helper throws when there
 * is no page or no child of type T.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import androidx.fragment.app.Fragment
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.utils.handlers.MusicUtil
import org.junit.Assert.assertEquals
import org.junit.Test

/** The tab of type [T] inside the page MainActivity shows. */
internal inline fun <reified T : Fragment> MainActivity.tab(): T =
        supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.filterIsInstance<T>().first()

class MoodsSCFragmentTest : AppTestCase() {

    @Test
    fun moodsFromTheTablesRetryAndAPlaylistsSongs() {
        // No mood is stored once the app's own fetch at start has ended.
        startFetchesDone()
        val main = main()
        val moods = main.tab<MoodsSCFragment>().view!!
        waitFor { texts(moods) == listOf(app.getString(R.string.no_info_found), app.getString(R.string.retry)) }

        tap(moods, app.getString(R.string.retry))
        waitFor { texts(moods).containsAll(listOf("Chill", "Evening Calm", "Slow Sunday")) }
        tap(moods, "Evening Calm")
        waitFor { main.page is SongsSCFragment && "Paper Satellites" in texts(main.page.view!!) }
        assertEquals("Evening Calm", main.supportActionBar!!.title)
        tap(main.page.view!!, "Paper Satellites")
        assertEquals("Paper Satellites", MusicUtil.getSongName())
        // The queue is expected to hold five songs, the whole list the mood opened, not only the
        // tapped one.
        assertEquals(5, MusicUtil.queueOnline.size)
    }
}
