/*
 * Binds each country in the list to a tile: its name, then either the shared placeholder or a
 * Glide load of its picture, plus a click handler that passes the country to the ItemListener.
 * Rows read the list by index on every bind, so the caller must call a notify method after it
 * changes the list.
 */
package com.calrelio.amp_library.ui.adapters.youtube

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries

/**
 * The chart countries as tiles with the country name and, once saved, the picture of its top
 * song. The list is the caller's own, refilled in place.
 */
class YtTopCountriesAdapter(internal var context: Context, private val countries: List<YtTopSongsCountries>, private val listener: ItemListener) : RecyclerView.Adapter<YtTopCountriesAdapter.MyViewHolder>() {

    /**
     * Built once per adapter and used on every row: it is the image shown when there is no
     * picture, and Glide's placeholder while a picture loads.
     */
    private val placeholderDrawable: Drawable = GlideUtils.getPlaceHolderDrawable("", false)

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val country = countries[position]
        holder.lineTwo.text = country.name
        // The placeholder is set even when there is no picture, because holders are recycled and
        // would otherwise keep the artwork of the country shown before.
        if (country.picture.isNullOrEmpty()) {
            holder.artwork.setImageDrawable(placeholderDrawable)
        } else {
            Glide.with(context).load(country.picture).placeholder(placeholderDrawable)
                    .crossFade(CONSTANTS.crossfade).into(holder.artwork)
        }
        // The listener is set again on each bind, so a click carries the country now at this
        // position, not the one the holder was created for.
        holder.itemView.setOnClickListener { v -> listener.onItemClick(v, country) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_horizontal_online, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lineTwo: TextView = view.findViewById(R.id.lineTwo)
        val artwork: ImageView = view.findViewById(R.id.image)
    }

    interface ItemListener {
        fun onItemClick(v: View, country: YtTopSongsCountries)
    }
}
