package com.calrelio.amp_library.ui.activities

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.adapters.app.PlaylistDialogAdapter
import com.calrelio.amp_library.ui.adapters.youtube.PlaylistYTDialogAdapter
import com.calrelio.amp_library.utils.handlers.PlaylistUtil

/**
 * Base of the app's screens. Each screen hosts the "add to playlist" dialogs: the picked
 * playlist gets the songs.
 */
abstract class BaseActivity : AppCompatActivity(), PlaylistDialogAdapter.PlaylistItemListener,
        PlaylistYTDialogAdapter.PlaylistYoutubeItemListener {

    abstract fun screenName(): String

    override fun onItemClick(v: View, playlistObject: PlaylistObject, position: Int, songs: List<SongOnline>) {
        PlaylistUtil.addToPlaylistOnline(playlistObject.id, songs)
    }

    override fun onItemClick(playlistObject: PlaylistObject, position: Int, songs: List<YoutubeSongStatsItem>) {
        PlaylistUtil.addToPlaylistYoutube(playlistObject.id, songs)
    }
}
