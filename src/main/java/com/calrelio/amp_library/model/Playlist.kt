package com.calrelio.amp_library.model

/**
 * A playlist kept on the device.
 */
class Playlist(val name: String)
