package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the YouTube artists table; [singerLocation] is a country code or "GLOBAL".
 */
class YoutubeArtistsDO {
    var userId: String = ""
    var singerLocation: String = ""
    var singerName: String = ""
}
