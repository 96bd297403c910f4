package com.calrelio.amp_library.model.aws.nosql.local

/**
 * Another app shown on the "more apps" screen: its name, image URL and store URL.
 */
data class MoreApps(val appName: String?, val appImage: String?, val appUrl: String?)
