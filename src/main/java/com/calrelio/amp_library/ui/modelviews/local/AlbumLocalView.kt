/*
 * Adapts an Album to the shared two-line row, handing its name and artist name to MultiItemView,
 * which inflates and binds the row.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View

import com.calrelio.amp_library.model.Album

/**
 * An album row: its name, then its artist.
 */
class AlbumLocalView(val album: Album) : MultiItemView<Album>() {

    override fun getViewType(): Int = 12

    override fun getItem(): Album = album

    override fun lineOne(): String? = album.name

    override fun lineTwo(view: View): String? = album.artistName
}
