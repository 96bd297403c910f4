package com.calrelio.amp_library.model.soundcloud.getSCSongsByCharts

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline

/**
 * One page of a chart (charts?kind=&genre=&region=), best first.
 */
class GetSCSongsByCharts(val collection: List<Item> = emptyList()) {

    class Item(val track: SongOnline = SongOnline())
}
