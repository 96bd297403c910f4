/*
 * Binds store products into grid tiles. Each bind writes the product's title, or its id when it
 * has none, and its price, then wires a tap that reports that product to the listener. The image
 * is set once per holder to a fixed placeholder, since products bring no artwork here.
 */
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
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.StoreItem

/**
 * The store grid: each tile shows a product's title and price; a tap reports the product.
 */
class MarketItemAdapter(private val activity: FragmentActivity, private val items: List<StoreItem>, private val listener: StoreItemListener) : RecyclerView.Adapter<MarketItemAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val storeItem = items[position]
        // A product without a title shows its id.
        holder.lineTwo.text = storeItem.title ?: storeItem.productId
        holder.price.text = storeItem.price
        // The listener is replaced on every bind, so a recycled tile reports the product it shows
        // now.
        holder.itemView.setOnClickListener { listener.onItemClick(storeItem) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_singer_playlist_online, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lineTwo: TextView = view.findViewById(R.id.line_two)
        /**
         * The price is written into the layout's followers value field.
         */
        val price: TextView = view.findViewById(R.id.followers_value)

        init {
            // Set once when the holder is made rather than on each bind, because every product
            // shows the same placeholder.
            view.findViewById<ImageView>(R.id.image)
                    .setImageDrawable(AppCompatResources.getDrawable(activity, GlideUtils.getMediumPlaceHolderResId()))
        }
    }

    interface StoreItemListener {
        fun onItemClick(storeItem: StoreItem)
    }
}
