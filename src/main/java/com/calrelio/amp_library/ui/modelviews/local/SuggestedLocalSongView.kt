package com.calrelio.amp_library.ui.modelviews.local

import com.calrelio.amp_library.model.Song

/**
 * A song offered as a suggestion; it shows as a song row.
 */
class SuggestedLocalSongView(song: Song) : SongLocalView(song) {

    override fun getViewType(): Int = 3
}
