/*
 * Checks the Artists tab of the video section. The grid fills from the stored artists, and a
 * tapped artist opens a SearchYTFragment titled with the name and listing four videos. Back on the
 * tab, the grid follows later changes to the Paper list. In each step the Paper list is written
 * before the youtube_artists preference, so the new list is already stored when the preference
 * changes.
 */
package com.calrelio.amp_library.ui.fragments.youtube

import android.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ArtistsYTFragmentTest : AppTestCase() {

    @Test
    fun artistsComeFromTheTableAndOpenTheirVideos() {
        val main = openVideos()
        // Item 1 is the Artists tab in the default order Spotlight, Artists, Genres.
        val grid = (main.page as YTTabsFragment).adapter.getItem(1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { grid.adapter!!.itemCount == 6 }
        // The device's country has no artists of its own: the global ones show, in table order.
        idle()
        assertEquals(listOf("Aurora Lane", "The Midnight Owls", "Kofi Mensah", "Lumi Park", "Delta Groove", "Nora Vale"), texts(grid))

        tapRow(grid, 2)
        waitFor { (main.page as? SearchYTFragment)?.songsListPlayable?.size == 4 }
        assertEquals("Kofi Mensah", main.supportActionBar!!.title)
        // Row 2 is the third artist, Kofi Mensah, whose videos are ids 9 to 12.
        assertEquals((9..12).map(::id), (main.page as SearchYTFragment).songsListPlayable.map { it.id })

        // Back on the tab, the list follows the stored artists: fewer, then none until fetched again.
        main.onBackPressed()
        idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        Paper.book().write("youtube_artists", Paper.book().read<List<YoutubeArtistsData>>("youtube_artists")!!.take(2))
        prefs.edit().putString("youtube_artists", "fewer").commit()
        idle()
        assertEquals(listOf("Aurora Lane", "The Midnight Owls"), texts(grid))
        Paper.book().delete("youtube_artists")
        prefs.edit().putString("youtube_artists", "none").commit()
        // With the stored list deleted the grid is empty at once, then refills to all six artists
        // when they are fetched again.
        assertNull(grid.findViewHolderForAdapterPosition(0))
        waitFor { grid.adapter!!.itemCount == 6 }
    }
}
