package com.calrelio.amp_library.model.soundcloud.getPlaylistsById

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline

/**
 * A playlist or album with its tracks (playlists/{id}).
 */
class GetSongsPlaylistById(
        val title: String? = null,
        val tracks: List<SongOnline> = emptyList()
)
