/*
 * Lists playlists as rows showing a name, a pluralised song count and an overflow button, and
 * forwards taps to a PlaylistYoutubeItemListener. onCreateViewHolder inflates each row, and the
 * holder colours the overflow icon once. onBindViewHolder then fills in the text and attaches the
 * overflow handler, while bind attaches the row handler. mListPlaylist is public and is read on
 * every bind and click, so after replacing it the adapter must be notified for the rows to follow.
 */
package com.calrelio.amp_library.ui.adapters.youtube

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.views.NonScrollingImageButton
import com.calrelio.amp_library.utils.handlers.DrawableUtil

class PlaylistYoutubeAdapter(
    private val context: Context,
    var mListPlaylist: List<PlaylistObject>,
    private val listener: PlaylistYoutubeItemListener
) : RecyclerView.Adapter<PlaylistYoutubeAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return mListPlaylist.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(mListPlaylist[position], listener)
        holder.playlistName.text = mListPlaylist[position].name
        // The first size picks the plural form and the second fills in the number, so 1 song and 3
        // songs can use different wording.
        holder.count.text = context.resources.getQuantityString(
            R.plurals.songs,
            mListPlaylist[position].youtubeSongs.size,
            mListPlaylist[position].youtubeSongs.size
        )

        // The accessibility text includes the playlist name, so screen readers can tell one row's
        // overflow button from another's.
        holder.overflowButton.contentDescription = holder.itemView.resources.getString(R.string.btn_options, mListPlaylist[position].name)

        // This handler captures the position passed to this bind call, whereas the row click reads
        // the holder's position at the moment of the tap.
        holder.overflowButton.setOnClickListener { v -> listener.onOverflowClick(mListPlaylist[position], v, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var playlistName: TextView
        var count: TextView
        var overflowButton: NonScrollingImageButton

        init {
            playlistName = itemView.findViewById(R.id.line_one)
            count = itemView.findViewById(R.id.line_two)
            overflowButton = itemView.findViewById(R.id.btn_overflow)
            // The drawable is built once per holder, so recycled rows reuse the same coloured
            // state-list icon.
            overflowButton.setImageDrawable(DrawableUtil.getColoredStateListDrawable(itemView.context, R.drawable.ic_overflow_white))
        }

        fun bind(item: PlaylistObject, listener: PlaylistYoutubeItemListener) {

            // The row click looks up the playlist again by the current position, so it reports the
            // playlist now at that index of mListPlaylist.
            itemView.setOnClickListener { v -> listener.onItemClick(mListPlaylist[position], v, position) }

        }
    }

    interface PlaylistYoutubeItemListener {

        fun onItemClick(playlistObject: PlaylistObject, v: View, position: Int)

        fun onOverflowClick(playlistObject: PlaylistObject, v: View, position: Int)
    }

    companion object {

        val TAG = PlaylistYoutubeAdapter::class.java.simpleName
    }
}
