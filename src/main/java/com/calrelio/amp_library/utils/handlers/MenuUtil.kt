package com.calrelio.amp_library.utils.handlers

import android.app.Activity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.ui.adapters.app.PlaylistDialogAdapter
import com.calrelio.amp_library.ui.adapters.youtube.PlaylistYTDialogAdapter

/**
 * The popup menus of songs. The click handlers do the playlist work, then hand every click to
 * the caller's listener.
 */
object MenuUtil {

    const val ADD_TO_PLAYLIST = 2
    const val REMOVE_FROM_PLAYLIST = 16
    const val SHARE = 29
    const val OPEN_YOUTUBE = 32
    const val GO_TO_ARTIST = 44

    /**
     * The playlist dialog on screen; a second request while it shows is ignored.
     */
    private var playlistDialog: MaterialDialog? = null

    /**
     * @param addToPlaylist true offers "add to playlist", false "remove from playlist"
     */
    @JvmStatic
    fun addSongMenuOptionsYouTube(activity: Activity?, menu: PopupMenu, addToPlaylist: Boolean) {
        if (addToPlaylist) {
            menu.menu.add(0, ADD_TO_PLAYLIST, 0, R.string.add_to_playlist)
        } else {
            menu.menu.add(0, REMOVE_FROM_PLAYLIST, 0, R.string.remove_from_playlist)
        }
    }

    @JvmStatic
    fun addSongPlayerOptionsYouTube(activity: Activity?, menu: PopupMenu) {
        menu.menu.add(0, SHARE, 0, R.string.share)
        menu.menu.add(0, OPEN_YOUTUBE, 1, R.string.open_in_youtube)
    }

    /**
     * @param playlistId the stored playlist the song is shown from (-1 for none): "remove from
     * playlist" takes it out of there
     */
    @JvmStatic
    fun addClickHandlerYouTube(activity: Activity?, song: YoutubeSongStatsItem?, playlistId: Int, menu: PopupMenu,
                               listener: PopupMenu.OnMenuItemClickListener) {
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                ADD_TO_PLAYLIST -> addToPlaylistDialog(activity, song)
                REMOVE_FROM_PLAYLIST -> PlaylistUtil.removeFromPlaylistYoutube(playlistId, song)
            }
            listener.onMenuItemClick(item)
        }
    }

    /**
     * @param addToPlaylist offers "add to playlist"
     * @param goToArtist offers "go to artist"
     */
    @JvmStatic
    fun addSongMenuOptionsOnline(activity: Activity?, menu: PopupMenu, addToPlaylist: Boolean, goToArtist: Boolean) {
        if (addToPlaylist) menu.menu.add(0, ADD_TO_PLAYLIST, 0, R.string.add_to_playlist)
        if (goToArtist) menu.menu.add(0, GO_TO_ARTIST, 1, R.string.go_to_artist)
    }

    @JvmStatic
    fun addClickHandlerOnline(activity: Activity?, menu: PopupMenu, song: SongOnline?, listener: PopupMenu.OnMenuItemClickListener) {
        menu.setOnMenuItemClickListener { item ->
            if (item.itemId == ADD_TO_PLAYLIST) addToPlaylistDialog(activity, song)
            listener.onMenuItemClick(item)
        }
    }

    /**
     * Lists the YouTube playlists; the pick goes to the host activity's onItemClick.
     */
    @JvmStatic
    fun addToPlaylistDialog(activity: Activity?, song: YoutubeSongStatsItem?) {
        if (activity == null || song == null) return
        val adapter = PlaylistYTDialogAdapter(listOf(song), activity, PlaylistUtil.getPlaylistsYoutube().playlistObjects, activity)
        showPlaylistDialog(activity, adapter) { PlaylistUtil.createPlaylistYoutube(it, song) }?.let { adapter.dialogInjection(it) }
    }

    /**
     * Lists the stored SoundCloud playlists but recently played; the pick goes to the host
     * activity's onItemClick.
     */
    @JvmStatic
    fun addToPlaylistDialog(activity: Activity?, song: SongOnline?) {
        if (activity == null || song == null) return
        val playlists = PlaylistUtil.getPlaylistsOnline().playlistObjects.filter { it.id != PlaylistUtil.RECENTLY_PLAYED_ONLINE_ID }
        val adapter = PlaylistDialogAdapter(listOf(song), activity, playlists, activity)
        showPlaylistDialog(activity, adapter) { PlaylistUtil.createPlaylistOnline(it, song) }?.let { adapter.dialogInjection(it) }
    }

    /**
     * Its "New playlist" button asks for a name and hands it to [create].
     */
    private fun showPlaylistDialog(activity: Activity, adapter: RecyclerView.Adapter<*>, create: (String) -> Unit): MaterialDialog? {
        if (playlistDialog?.isShowing == true) return null
        playlistDialog = DialogUtil.getBuilder(activity)
                .title(R.string.add_to_playlist)
                .adapter(adapter, LinearLayoutManager(activity))
                .neutralText(R.string.new_playlist)
                .onNeutral { _, _ ->
                    DialogUtil.getBuilder(activity)
                            .title(R.string.new_playlist)
                            .input(R.string.playlist_name, 0, false) { _, name -> create(name.toString()) }
                            .negativeText(R.string.cancel)
                            .show()
                }
                .negativeText(R.string.cancel)
                .dismissListener { playlistDialog = null }
                .show()
        return playlistDialog
    }
}
