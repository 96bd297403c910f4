package com.calrelio.amp_library.model

/**
 * An album of the device's media store.
 */
class Album(val id: Long, val name: String, val artistName: String?)
