/*
 * Sends taps in a mixed search-results list to one SearchListener. Holders built on MultiItemView
 * or on SongLocalView get a click handler and an overflow handler, added after the base adapter's
 * own listeners. At tap time each handler looks up the row at the holder's current position and
 * chooses the model from that row's view type. It then passes that model on as Any. Taps made
 * before setListener, or on holders that are no longer bound, are ignored.
 */
package com.calrelio.amp_library.ui.adapters.local

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.ui.adapters.app.ItemsAdapter
import com.calrelio.amp_library.ui.modelviews.local.AlbumLocalView
import com.calrelio.amp_library.ui.modelviews.local.AlbumsArtistsView
import com.calrelio.amp_library.ui.modelviews.local.MultiItemView
import com.calrelio.amp_library.ui.modelviews.local.SongLocalView
import com.calrelio.amp_library.ui.modelviews.local.SuggestedLocalSongView

class SearchLocalAdapter : ItemsAdapter() {

    interface SearchListener {
        fun onItemClick(v: View, position: Int, item: Any)
        fun onOverflowClick(v: View, position: Int, item: Any)
    }

    private var listener: SearchListener? = null

    override fun attachListeners(viewHolder: RecyclerView.ViewHolder) {
        // Android views hold one click listener each, so a click listener the base class sets on
        // itemView is replaced below.
        super.attachListeners(viewHolder)

        if (viewHolder is MultiItemView.ViewHolder) {
            // View types: 1 song, 3 suggested song, 6/8 album artist, 12-15 album
            viewHolder.itemView.setOnClickListener { v ->
                if (listener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    // The view type selects the class the row is cast to. A type outside the
                    // listed ones gives no callback, and a row whose class does not match its type
                    // throws on the cast.
                    when (items[viewHolder.adapterPosition].viewType) {
                        // For example, a type-1 row is read as a SongLocalView and its song is
                        // passed on.
                        1 -> listener!!.onItemClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as SongLocalView).song)
                        3 -> listener!!.onItemClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as SuggestedLocalSongView).song)
                        6, 8 -> listener!!.onItemClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as AlbumsArtistsView).albumArtist)
                        12, 13, 14, 15 -> listener!!.onItemClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as AlbumLocalView).album)
                    }
                }
            }

            viewHolder.overflowButton.setOnClickListener { v ->
                if (listener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    // There is no type-1 branch here, so overflow taps on type-1 rows in this
                    // holder do nothing.
                    when (items[viewHolder.adapterPosition].viewType) {
                        3 -> listener!!.onOverflowClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as SuggestedLocalSongView).song)
                        6, 8 -> listener!!.onOverflowClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as AlbumsArtistsView).albumArtist)
                        12, 13, 14, 15 -> listener!!.onOverflowClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as AlbumLocalView).album)
                    }
                }
            }

        } else if (viewHolder is SongLocalView.ViewHolder) {

            // No view type is checked on this path, because the row is always cast to
            // SongLocalView.
            viewHolder.itemView.setOnClickListener { v ->
                if (listener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener!!.onItemClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as SongLocalView).song)
                }
            }

            viewHolder.overflowButton.setOnClickListener { v ->
                if (listener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener!!.onOverflowClick(v, viewHolder.adapterPosition, (items[viewHolder.adapterPosition] as SongLocalView).song)
                }
            }

        }
    }

    fun getItem(position: Int): Any {
        // Returns the row's wrapped model typed as Any, so callers must cast it.
        return items[position].item
    }

    fun setListener(listener: SearchListener) {
        // Replaces any earlier listener, so only one receives callbacks.
        this.listener = listener
    }
}
