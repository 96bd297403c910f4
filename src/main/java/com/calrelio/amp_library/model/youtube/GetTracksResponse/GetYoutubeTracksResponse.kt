package com.calrelio.amp_library.model.youtube.GetTracksResponse

import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem.Snippet

/**
 * One page of a YouTube Data API search.list response; nextPageToken is null on the last page.
 */
class GetYoutubeTracksResponse(val items: List<SearchItem> = emptyList(), val nextPageToken: String? = null) {

    class SearchItem(val id: Id? = null, val snippet: Snippet? = null)

    class Id(val videoId: String? = null)
}
