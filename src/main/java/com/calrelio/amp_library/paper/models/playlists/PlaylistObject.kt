package com.calrelio.amp_library.paper.models.playlists

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem

/**
 * A playlist of SoundCloud songs ([songOnlines]) or YouTube songs ([youtubeSongs]). [system] marks
 * the app's own lists (favourites, recently played), [editable] one the user may change.
 */
data class PlaylistObject(
    var name: String?,
    val id: Int,
    var editable: Boolean,
    var system: Boolean,
    var youtube: Boolean,
    var songOnlines: List<SongOnline>,
    var image: String?,
    var youtubeSongs: ArrayList<YoutubeSongStatsItem> = ArrayList(),
    var color: Int = 0
)
