package com.calrelio.amp_library.ui.adapters.app

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.paper.models.playlists.Playlists
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PlaylistDialogAdapterTest : AppTestCase() {

    @Test
    fun searchedSongGoesIntoThePickedPlaylist() {
        Paper.book().write("playlists_online", Playlists(arrayListOf(
                PlaylistObject("Recently played", PlaylistUtil.RECENTLY_PLAYED_ONLINE_ID, false, true, false, ArrayList(), null),
                PlaylistObject("Workout", 5, true, false, false, ArrayList(), null))))
        val search = launch<SearchActivity>(Intent(app, SearchActivity::class.java))
        search.searchView.setQuery("nora", true)
        val results = { search.searchSCFragment!!.view!!.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { results().findViewHolderForAdapterPosition(1) != null }
        results().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_overflow).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        menu.performItemClick(menu, 0, 0)
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Recently played is not offered.
        waitFor { dialog.recyclerView.childCount == 1 }
        assertEquals("Workout", dialog.recyclerView.getChildAt(0).findViewById<TextView>(R.id.playlistName).text.toString())
        dialog.recyclerView.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Keys at Midnight"), PlaylistUtil.getPlaylistsOnline().playlistObjects.single { it.id == 5 }.songOnlines.map { it.title })
    }
}
