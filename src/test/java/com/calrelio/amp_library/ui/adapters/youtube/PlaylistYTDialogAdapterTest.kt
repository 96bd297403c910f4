package com.calrelio.amp_library.ui.adapters.youtube

import android.content.Intent
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.utils.handlers.MenuUtil
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class PlaylistYTDialogAdapterTest : AppTestCase() {

    @Test
    fun videoGoesIntoThePickedPlaylistFromTheSearchScreen() {
        val search = launch<SearchActivity>(Intent(app, SearchActivity::class.java))
        // As a YouTube result's "add to playlist" does.
        MenuUtil.addToPlaylistDialog(search, videos(23)[0])
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The favourites are always offered.
        waitFor { dialog.recyclerView.childCount == 1 }
        assertEquals("Favourites", dialog.recyclerView.getChildAt(0).findViewById<TextView>(R.id.playlistName).text.toString())
        dialog.recyclerView.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(id(23)), PlaylistUtil.getPlaylistsYoutube().playlistObjects.single { it.id == PlaylistUtil.FAVORITES_YOUTUBE_ID }.youtubeSongs.map { it.id })
    }
}
