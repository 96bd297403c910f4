/*
 * Runs the same flow for YouTube videos. Rows of the Spotlight weekly chart are added through the
 * YouTube playlist dialog, first into a new playlist and then by picking it from the dialog's
 * list. The result is read back from PlaylistUtil's YouTube playlists.
 */
package com.calrelio.amp_library.ui.adapters.youtube

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.ui.fragments.youtube.YTTabsFragment
import com.calrelio.amp_library.ui.fragments.youtube.openVideos
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class PlaylistYTDialogAdapterTest : AppTestCase() {

    @Test
    fun aNewPlaylistTakesTheVideoAndTheNextOneFromTheDialog() {
        // The weekly chart on Spotlight.
        val spot = (openVideos().page as YTTabsFragment).spotfragment
        // Waiting for all eight chart entries ensures rows 0 and 1 have view holders before their
        // views are taken.
        waitFor { spot.searchYTFragment?.songsListPlayable?.size == 8 }
        val chart = spot.searchYTFragment
        val rows = (0..1).map { chart.mRecyclerView.findViewHolderForAdapterPosition(it)!!.itemView }
        val dialog = addToPlaylist(rows[0])
        // The favourites are always offered.
        assertEquals(listOf("Favourites"), offered(dialog))
        newPlaylist(dialog, "Road trip")
        assertFalse(dialog.isShowing)

        val next = addToPlaylist(rows[1])
        assertEquals(listOf("Favourites", "Road trip"), offered(next))
        // Child 1 is the new playlist, after Favourites at child 0, matching the offered order
        // above.
        next.recyclerView.getChildAt(1).performClick()
        assertFalse(next.isShowing)
        // The new playlist must hold the first two chart ids in the order they were added.
        assertEquals(chart.songsListPlayable.take(2).map { it.id }, PlaylistUtil.getPlaylistsYoutube().playlistObjects.single { it.name == "Road trip" }.youtubeSongs.map { it.id })
    }
}
