package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.utils.handlers.MusicUtil
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

/** The texts shown under [v] (shared by the tests of this package). */
internal fun texts(v: View): List<String> = when {
    !v.isShown -> emptyList()
    v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Clicks the clickable view that holds the shown [text] under [root]. */
internal fun tap(root: View, text: String) {
    fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var v = find(root)!!
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** The page MainActivity shows, or the tab of type [T] inside it. */
internal fun MainActivity.page(): Fragment = supportFragmentManager.findFragmentById(R.id.container)!!

internal inline fun <reified T : Fragment> MainActivity.tab(): T = page().childFragmentManager.fragments.filterIsInstance<T>().first()

class MoodsSCFragmentTest : AppTestCase() {

    @Test
    fun moodsFromTheTablesRetryAndAPlaylistsSongs() {
        // The app's own fetch at start ends first; then no mood is stored.
        waitFor { PreferenceManager.getDefaultSharedPreferences(app).contains("mood_types") }
        Paper.book().delete("mood_types")
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        val moods = main.tab<MoodsSCFragment>().view!!
        waitFor { texts(moods) == listOf(app.getString(R.string.no_info_found), app.getString(R.string.retry)) }

        tap(moods, app.getString(R.string.retry))
        waitFor { texts(moods).containsAll(listOf("Chill", "Evening Calm", "Slow Sunday")) }
        tap(moods, "Evening Calm")
        waitFor { main.page() is SongsSCFragment && "Paper Satellites" in texts(main.page().view!!) }
        assertEquals("Evening Calm", main.supportActionBar!!.title)
        tap(main.page().view!!, "Paper Satellites")
        assertEquals("Paper Satellites", MusicUtil.getSongName())
        assertEquals(5, MusicUtil.queueOnline.size)
    }
}
