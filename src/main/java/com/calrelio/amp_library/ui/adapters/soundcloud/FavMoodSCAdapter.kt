/*
 * Binds favourite mood playlists into grid tiles, each showing the playlist name over a
 * placeholder drawable built from that name. A tap hands the view and the playlist to the
 * listener. The holder hides the shared layout's followers row once, since these tiles show no
 * count.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.Moods.MoodsData

/**
 * The grid of favourite mood playlists: each tile shows the playlist name; a tap reports it.
 */
class FavMoodSCAdapter(internal var context: FragmentActivity, private val moodsList: List<MoodsData>, private val listener: FavItemListener) : RecyclerView.Adapter<FavMoodSCAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return moodsList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val moodsData = moodsList[position]
        holder.lineTwo.text = moodsData.playlistName
        // The artwork is a placeholder drawable built from the playlist name, not a loaded image.
        holder.artwork.setImageDrawable(GlideUtils.getPlaceHolderDrawable(moodsData.playlistName, true))
        // The listener is replaced on every bind, so a recycled tile reports the playlist it shows
        // now.
        holder.itemView.setOnClickListener { v -> listener.onItemClick(v, moodsData) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_singer_playlist_online, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lineTwo: TextView = view.findViewById(R.id.line_two)
        val artwork: ImageView = view.findViewById(R.id.image)

        init {
            // The shared grid layout has a followers row that these tiles do not use, so it is
            // hidden once per holder.
            view.findViewById<View>(R.id.followers_container).visibility = View.GONE
        }
    }

    interface FavItemListener {
        fun onItemClick(v: View, moodsData: MoodsData)
    }
}
