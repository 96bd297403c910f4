package com.calrelio.amp_library.ui.adapters.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.MGenre
import com.calrelio.amp_library.utils.handlers.PlaylistUtil

/**
 * The genre grid: each tile shows the genre's name over its bundled drawable, looked up by the
 * genre's image name. The list is the caller's own, refilled in place. With [favoritesKey] a tile's
 * heart keeps the genre among the favourites stored there.
 */
class GenreCategoryAdapter(private val activity: FragmentActivity, private val items: List<Any>, private val listener: ItemListener, private val favoritesKey: String? = null) : RecyclerView.Adapter<GenreCategoryAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val genre = items[position] as MGenre
        holder.lineTwo.text = genre.name
        // 0 when no drawable has that name: the tile then keeps no image.
        val image = activity.resources.getIdentifier(genre.image, "drawable", activity.packageName)
        holder.artwork.setImageDrawable(if (image != 0) AppCompatResources.getDrawable(activity, image) else null)
        favoritesKey?.let { key -> PlaylistUtil.bindFavoriteButton(holder.favorite, key, genre) { it.id } }
        holder.itemView.setOnClickListener { v ->
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, genre, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_singer_playlist_online, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lineTwo: TextView = view.findViewById(R.id.line_two)
        val artwork: ImageView = view.findViewById(R.id.image)
        val favorite: ImageView = view.findViewById(R.id.fav_btn)

        init {
            view.findViewById<View>(R.id.followers_container).visibility = View.GONE
        }
    }

    interface ItemListener {
        fun onItemClick(v: View, genere: MGenre, position: Int)
    }
}
