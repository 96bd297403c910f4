package com.calrelio.amp_library.model.aws.nosql

/**
 * A row of the more apps table: an app's name, image URL and store URL or package name.
 */
class MoreAppsDO {
    var userId: String = ""
    var appName: String = ""
    var appImage: String = ""
    var appUrl: String = ""
}
