package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the YouTube top songs table: one video of a country's chart.
 */
class YtTopSongsDO {
    var userId: String = ""
    var country: String = ""
    var videoId: String = ""
}
