/*
 * Binds a Playlist into the shared row, naming it and leaving the second line empty.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View
import android.view.ViewGroup

import com.calrelio.amp_library.model.Playlist

/**
 * A playlist row: its name, with the overflow button for the playlist's menu.
 */
class PlaylistLocalView(val playlist: Playlist) : MultiItemView<Playlist>() {

    override fun getViewType(): Int = 22

    override fun lineOne(): String? = playlist.name

    override fun lineTwo(view: View): String? = null

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(inflate(parent))

    override fun bindView(holder: MultiItemView.ViewHolder) {
        // super must run first: the base bind hides the overflow button, and only the next line,
        // coming after it, makes the button visible again.
        super.bindView(holder)
        holder.overflowButton.visibility = View.VISIBLE
    }

    class ViewHolder(itemView: View) : MultiItemView.ViewHolder(itemView)
}
