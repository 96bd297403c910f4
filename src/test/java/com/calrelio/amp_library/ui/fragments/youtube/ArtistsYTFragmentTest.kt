package com.calrelio.amp_library.ui.fragments.youtube

import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import org.junit.Assert.assertEquals
import org.junit.Test

class ArtistsYTFragmentTest : AppTestCase() {

    @Test
    fun artistsComeFromTheTableAndOpenTheirVideos() {
        val main = openVideos()
        val grid = (main.page as YTTabsFragment).adapter.getItem(1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { grid.adapter!!.itemCount == 6 }
        // The device's country has no artists of its own: the global ones show, in table order.
        idle()
        assertEquals(listOf("Aurora Lane", "The Midnight Owls", "Kofi Mensah", "Lumi Park", "Delta Groove", "Nora Vale"), texts(grid))

        tapRow(grid, 2)
        waitFor { (main.page as? SearchYTFragment)?.songsListPlayable?.size == 4 }
        assertEquals("Kofi Mensah", main.supportActionBar!!.title)
        assertEquals((9..12).map(::id), (main.page as SearchYTFragment).songsListPlayable.map { it.id })
    }
}
