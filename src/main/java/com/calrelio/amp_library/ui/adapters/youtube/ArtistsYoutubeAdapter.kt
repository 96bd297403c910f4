/*
 * Binds YouTube artists into horizontal tiles. Each bind shows the singer's name over a
 * placeholder drawable built from that name. It also ties the heart to the stored artist
 * favourites and wires a tap that reports the artist.
 */
package com.calrelio.amp_library.ui.adapters.youtube

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import com.calrelio.amp_library.utils.handlers.PlaylistUtil

/**
 * YouTube artists as tiles with their name, for the artists grid and Spotlight's sideways list.
 * The list is the caller's own, refilled in place. A tile's heart keeps the artist among the
 * favourites.
 */
class ArtistsYoutubeAdapter(internal var context: Context, private val artists: List<YoutubeArtistsData>, private val listener: ItemListener) : RecyclerView.Adapter<ArtistsYoutubeAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return artists.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val artist = artists[position]
        holder.lineTwo.text = artist.singerName
        holder.artwork.setImageDrawable(GlideUtils.getPlaceHolderDrawable(artist.singerName, false))
        // Favourites are kept under "favorites_artists_youtube", where entries are matched by
        // userId.
        PlaylistUtil.bindFavoriteButton(holder.favorite, "favorites_artists_youtube", artist) { it.userId }
        // No position check is needed here: the tap reports the artist captured at bind time, not
        // an index.
        holder.itemView.setOnClickListener { listener.onItemClick(artist) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_horizontal_online, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lineTwo: TextView = view.findViewById(R.id.lineTwo)
        val artwork: ImageView = view.findViewById(R.id.image)
        val favorite: ImageView = view.findViewById(R.id.fav_btn)
    }

    interface ItemListener {
        fun onItemClick(artist: YoutubeArtistsData)
    }
}
