/*
 * Follows the add-to-playlist dialog for online songs, starting from the main screen's search. The
 * first SoundCloud result row goes into a playlist created from the dialog, and the second is
 * added by picking that playlist in a later dialog. The check ends in PlaylistUtil's stored online
 * playlists, which must hold the songs in the order they were added.
 */
package com.calrelio.amp_library.ui.adapters.app

import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class PlaylistDialogAdapterTest : AppTestCase() {

    @Test
    fun aNewPlaylistTakesTheSearchedSongAndTheNextOneFromTheDialog() {
        val main = main()
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        // Search is started for a result, so its intent comes from nextStartedActivityForResult
        // and is launched explicitly.
        val search = launch<SearchActivity>(shadowOf(main).nextStartedActivityForResult.intent)
        search.searchView.setQuery("nora", true)
        val results = { search.searchSCFragment!!.view!!.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { results().findViewHolderForAdapterPosition(1) != null }
        // The row views at positions 0 and 1 are kept for both dialogs and for comparing titles at
        // the end.
        val rows = (0..1).map { results().findViewHolderForAdapterPosition(it)!!.itemView }
        // Recently played, as the player keeps it, is not offered.
        PlaylistUtil.addToPlaylistOnline(PlaylistUtil.RECENTLY_PLAYED_ONLINE_ID, SongOnline(1), 30)
        val dialog = addToPlaylist(rows[0])
        assertEquals(emptyList<String>(), offered(dialog))
        newPlaylist(dialog, "Workout")
        assertFalse(dialog.isShowing)

        val next = addToPlaylist(rows[1])
        assertEquals(listOf("Workout"), offered(next))
        next.recyclerView.getChildAt(0).performClick()
        assertFalse(next.isShowing)
        val workout = PlaylistUtil.getPlaylistsOnline().playlistObjects.single { it.name == "Workout" }
        // Each row's first text is its title, so the playlist must hold the two searched songs in
        // tap order.
        assertEquals(rows.map { texts(it).first() }, workout.songOnlines.map { it.title })
    }
}
