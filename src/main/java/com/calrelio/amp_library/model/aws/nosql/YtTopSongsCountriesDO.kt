package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the YouTube top songs countries table: a chart [key] (country code) and its name.
 */
class YtTopSongsCountriesDO {
    var userId: String = ""
    var key: String = ""
    var name: String = ""
}
