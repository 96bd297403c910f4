package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the SoundCloud chart countries table: the region code.
 */
class SCTopChartsCountriesDO {
    var key: String = ""
}
