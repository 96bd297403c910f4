package com.calrelio.amp_library.model.youtube.GetTracksResponse

/**
 * A YouTube Data API videos.list response, in the order of the ids asked for.
 */
class GetYoutubeTracksStatsResponse(val items: List<YoutubeSongStatsItem> = emptyList())
