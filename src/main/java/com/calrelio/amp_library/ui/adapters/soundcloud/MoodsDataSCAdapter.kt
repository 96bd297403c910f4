/*
 * Binds one mood type's playlists into the tiles of a sideways grid. Each bind sets the name and a
 * placeholder drawable built from it. The same bind attaches the favourite heart and wires a tap
 * to report the playlist with its current position.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.utils.handlers.PlaylistUtil

/**
 * The playlists of one mood type, as tiles in that type's sideways grid; a tap reports the
 * playlist and its position; its heart keeps it among the favourite moods.
 */
class MoodsDataSCAdapter(internal var context: Context, private val moodsList: List<MoodsData>, private val listener: ItemListener) : RecyclerView.Adapter<MoodsDataSCAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return moodsList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val moodsData = moodsList[position]
        holder.lineTwo.text = moodsData.playlistName
        holder.artwork.setImageDrawable(GlideUtils.getPlaceHolderDrawable(moodsData.playlistName, false))
        // The heart is tied to the favourites stored under "FAVOURTE_MOODS_DATA", where entries
        // are matched by playlistId.
        PlaylistUtil.bindFavoriteButton(holder.favorite, "FAVOURTE_MOODS_DATA", moodsData) { it.playlistId }
        holder.itemView.setOnClickListener { v ->
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, moodsData, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_horizontal_online, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The horizontal layout names its title view lineTwo, not line_two as in the grid layout.
         */
        val lineTwo: TextView = view.findViewById(R.id.lineTwo)
        val artwork: ImageView = view.findViewById(R.id.image)
        val favorite: ImageView = view.findViewById(R.id.fav_btn)
    }

    interface ItemListener {
        fun onItemClick(v: View, moodsData: MoodsData, position: Int)
    }
}
