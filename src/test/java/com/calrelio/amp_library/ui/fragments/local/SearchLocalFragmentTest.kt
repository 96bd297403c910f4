/*
 * Tests the local tab of SearchActivity against the media store. find types a query without
 * submitting it, idles, and reads the tab's texts, which come back grouped under a Tracks, Albums
 * or Artists heading. Taps show the two outcomes: a song starts MusicService with the found songs
 * as the local queue, and an album or artist opens DetailViewFragment in main_container.
 */
package com.calrelio.amp_library.ui.fragments.local

import android.content.Intent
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

    private val search by lazy { launch<SearchActivity>(Intent(app, SearchActivity::class.java)) }

    private fun page() = search.supportFragmentManager.findFragmentById(R.id.main_container)!!.view!!

    /** Types [query] and returns the texts of the local tab. */
    private fun find(query: String): List<String> {
        // false leaves the query unsubmitted, so the local results come from typing alone.
        search.searchView.setQuery(query, false)
        idle()
        return texts(search.searchLocalFragment!!.view!!)
    }

    @Test
    fun findsSongsAlbumsAndArtistsOfTheMediaStore() {
        // An empty query shows the empty_search prompt and a query with no match shows
        // no_info_found; neither gets a heading.
        assertEquals(listOf(app.getString(R.string.empty_search)), find(""))
        // "har" matches two tracks, and each row gives the title followed by the artist.
        assertEquals(listOf("Tracks", "Harbour Lights", "Nora Vale", "Harvest Moon", "Nora Vale"), find("har"))
        assertEquals(listOf("Albums", "Open Water", "Nora Vale"), find("water"))
        assertEquals(listOf(app.getString(R.string.no_info_found)), find("zzzz"))
    }

    @Test
    fun songTapPlaysTheFoundSongs() {
        find("har")
        tap(search.searchLocalFragment!!.view!!, "Harvest Moon")
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("Harvest Moon", MusicUtil.getSongName())
        // The queue holds both tracks found for "har", not only the tapped one.
        assertEquals(2, MusicUtil.queueLocal.size)
        assertTrue(search.isFinishing)
    }

    @Test
    fun albumAndArtistTapOpenTheirSongs() {
        find("water")
        tap(search.searchLocalFragment!!.view!!, "Open Water")
        waitFor { search.supportFragmentManager.findFragmentById(R.id.main_container) is DetailViewFragment }
        // The artist name repeats on the rows, so it is filtered out before comparing the album
        // title and its songs.
        assertEquals(listOf("Open Water", "Harbour Lights", "Harvest Moon"), texts(page()).filter { it != "Nora Vale" })
        // Back returns to the search page so the second query can be typed.
        search.onBackPressed()
        find("delta")
        tap(search.searchLocalFragment!!.view!!, "Delta Groove")
        waitFor { "Night Drive" in texts(page()) }
        tap(page(), "Night Drive")
        assertEquals("Night Drive", MusicUtil.getSongName())
        assertTrue(search.isFinishing)
    }
}
