package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the mood playlists table; [playlistTypeId] is the playlistKey of its type.
 */
class PlaylistsDataDO {
    var userId: String = ""
    var playlistId: String = ""
    var playlistName: String = ""
    var playlistTypeId: String = ""
}
