package com.calrelio.amp_library.model

/**
 * An artist of the device's media store with the number of its songs.
 */
class AlbumArtist(val id: Long, val name: String, val numSongs: Int)
