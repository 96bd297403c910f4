package com.calrelio.amp_library.ui.fragments.local

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.utils.handlers.MusicUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchLocalFragmentTest : AppTestCase() {

    private lateinit var search: SearchActivity

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Types [query] and returns the texts of the local tab once laid out. */
    private fun find(query: String): List<String> {
        search.searchView.setQuery(query, false)
        waitFor { true }
        return texts(search.searchLocalFragment!!.view!!)
    }

    private fun tap(list: View, text: String) {
        val rows = list as RecyclerView
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { text in texts(it) }.performClick()
    }

    private fun open() {
        search = launch(Intent(app, SearchActivity::class.java))
    }

    @Test
    fun findsSongsAlbumsAndArtistsOfTheMediaStore() {
        open()
        assertEquals(listOf(app.getString(R.string.empty_search)), find(""))
        assertEquals(listOf("Tracks", "Harbour Lights", "Nora Vale", "Harvest Moon", "Nora Vale"), find("har").filter { it.isNotEmpty() })
        assertEquals(listOf("Albums", "Open Water", "Nora Vale"), find("water").filter { it.isNotEmpty() })
        assertEquals(listOf("Artists", "Kofi Mensah", "1 song"), find("kofi"))
        assertEquals(listOf(app.getString(R.string.no_info_found)), find("zzzz"))
    }

    @Test
    fun songTapPlaysTheFoundSongs() {
        open()
        find("har")
        tap(search.searchLocalFragment!!.view!!, "Harvest Moon")
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("Harvest Moon", MusicUtil.getSongName())
        assertEquals(2, MusicUtil.queueLocal.size)
        assertTrue(search.isFinishing)
    }

    @Test
    fun albumAndArtistTapOpenTheirSongs() {
        open()
        find("water")
        tap(search.searchLocalFragment!!.view!!, "Open Water")
        waitFor { search.supportFragmentManager.findFragmentById(R.id.main_container) is DetailViewFragment }
        val album = search.supportFragmentManager.findFragmentById(R.id.main_container)!!.view!!
        assertEquals(listOf("Open Water", "Harbour Lights", "Harvest Moon"), texts(album).filter { it.isNotEmpty() && it != "Nora Vale" })
        search.onBackPressed()
        find("delta")
        tap(search.searchLocalFragment!!.view!!, "Delta Groove")
        waitFor { search.supportFragmentManager.findFragmentById(R.id.main_container)?.view?.let { "Night Drive" in texts(it) } == true }
        tap(search.supportFragmentManager.findFragmentById(R.id.main_container)!!.view!!, "Night Drive")
        assertEquals("Night Drive", MusicUtil.getSongName())
        assertTrue(search.isFinishing)
    }
}
