package com.calrelio.amp_library.model

/**
 * A genre of the device's music library.
 */
data class Genre(val id: Long, val name: String?)
