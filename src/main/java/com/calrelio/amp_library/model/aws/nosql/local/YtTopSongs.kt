package com.calrelio.amp_library.model.aws.nosql.local

/**
 * One video of a country's YouTube chart.
 */
data class YtTopSongs(val userId: String, val country: String, val videoId: String)
