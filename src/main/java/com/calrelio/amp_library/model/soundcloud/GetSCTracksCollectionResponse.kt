package com.calrelio.amp_library.model.soundcloud

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline

/**
 * One page of tracks; next_href is the URL of the next page, null on the last one.
 */
class GetSCTracksCollectionResponse(val collection: List<SongOnline> = emptyList(), val next_href: String? = null)
