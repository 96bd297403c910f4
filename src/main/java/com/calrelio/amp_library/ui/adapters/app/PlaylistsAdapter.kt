/*
 * Playlist list built on ItemsAdapter that turns row taps and overflow-button taps into calls on
 * an optional PlaylistListener. attachListeners wires each view holder once, and the handlers look
 * up the playlist at click time through getPlaylist, so they follow the holder's current position.
 */
package com.calrelio.amp_library.ui.adapters.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.model.Playlist
import com.calrelio.amp_library.ui.modelviews.local.PlaylistLocalView

class PlaylistsAdapter : ItemsAdapter() {

    private var listener: PlaylistListener? = null

    override fun attachListeners(viewHolder: RecyclerView.ViewHolder) {
        super.attachListeners(viewHolder)

        if (viewHolder is PlaylistLocalView.ViewHolder) {
            viewHolder.itemView.setOnClickListener { view ->
                if (listener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener!!.onItemClick(view, viewHolder.adapterPosition, getPlaylist(viewHolder.adapterPosition))
                }
            }
            viewHolder.overflowButton.setOnClickListener { view ->
                if (listener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener!!.onOverflowClick(view, viewHolder.adapterPosition, getPlaylist(viewHolder.adapterPosition))
                }
            }
        }
    }

    fun getPlaylist(position: Int): Playlist {
        // The item at this position must be a PlaylistLocalView with a non-null playlist;
        // otherwise the cast or the assertion throws.
        return (items[position] as PlaylistLocalView).playlist!!
    }

    fun setListener(listener: PlaylistListener) {
        this.listener = listener
    }

    interface PlaylistListener {

        fun onItemClick(v: View, position: Int, playlist: Playlist)

        fun onOverflowClick(v: View, position: Int, playlist: Playlist)
    }

    companion object {
        const val TAG = "PlaylistsAdapter"
    }
}
