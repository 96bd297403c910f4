/*
 * Adapts an AlbumArtist to the shared two-line row, with a localised song count as the second
 * line.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.AlbumArtist

/**
 * An artist row: its name, then the number of its songs.
 */
class AlbumsArtistsView(val albumArtist: AlbumArtist) : MultiItemView<AlbumArtist>() {

    override fun getViewType(): Int = 6

    override fun getItem(): AlbumArtist = albumArtist

    override fun lineOne(): String? = albumArtist.name

    /**
     * numSongs is passed twice: once to pick the plural form and once as the format argument.
     */
    override fun lineTwo(view: View): String? = view.resources.getQuantityString(R.plurals.songs, albumArtist.numSongs, albumArtist.numSongs)
}
