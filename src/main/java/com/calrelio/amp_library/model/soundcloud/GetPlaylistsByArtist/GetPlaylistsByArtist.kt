package com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline

/**
 * An album or playlist of an artist. artwork_url is a var: a playlist without one takes the
 * artwork of its first track.
 */
class GetPlaylistsByArtist(
        val id: Int? = null,
        val title: String? = null,
        var artwork_url: String? = null,
        val likes_count: Int? = null,
        val tracks: List<SongOnline> = emptyList()
)
