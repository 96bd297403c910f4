package com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist

/**
 * One page of an artist's albums or playlists.
 */
class GetSCAlbumsCollectionResponse(val collection: List<GetPlaylistsByArtist> = emptyList())
