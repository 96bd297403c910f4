package com.calrelio.amp_library.ui.modelviews.local

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Playlist

/**
 * A playlist row: its name, with the overflow button for the playlist's menu.
 */
class PlaylistLocalView(val playlist: Playlist) : MultiItemView<Playlist>() {

    override fun getViewType(): Int = 22

    override fun getItem(): Playlist = playlist

    override fun lineOne(): String? = playlist.name

    override fun lineTwo(view: View): String? = null

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(inflate(parent))

    override fun bindView(holder: MultiItemView.ViewHolder) {
        super.bindView(holder)
        (holder.overflowButton as ImageView).setImageResource(R.drawable.ic_more_filled_dark)
        holder.overflowButton.visibility = View.VISIBLE
    }

    class ViewHolder(itemView: View) : MultiItemView.ViewHolder(itemView)
}
