package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the playlist-type (mood type) table.
 */
class PlaylistTypesDO {
    var userId: String = ""
    var name: String = ""
    var playlistKey: String = ""
}
