/*
 * Binds a Song into the shared row with its title and artist name; the class is open so
 * SuggestedLocalSongView can reuse the row under view type 3.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View
import android.view.ViewGroup

import com.calrelio.amp_library.model.Song

/**
 * A song row: its title, then its artist.
 */
open class SongLocalView(val song: Song) : MultiItemView<Song>() {

    override fun getViewType(): Int = 1

    override fun getItem(): Song = song

    override fun lineOne(): String? = song.title

    override fun lineTwo(view: View): String? = song.artistName

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(inflate(parent))

    class ViewHolder(itemView: View) : MultiItemView.ViewHolder(itemView)
}
