package com.calrelio.amp_library.paper.models

import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem

/**
 * The YouTube chart of one [country]: its video ids and, once loaded, the full items of those
 * videos.
 */
data class YTTopCountryData(
    val ytTopSongs: List<YtTopSongs>,
    val country: String?,
    var youtubeSongStatsItems: ArrayList<YoutubeSongStatsItem> = ArrayList()
)
