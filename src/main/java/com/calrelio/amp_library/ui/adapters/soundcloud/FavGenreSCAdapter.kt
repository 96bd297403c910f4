/*
 * Shows a list of MGenre entries as horizontal grid cards, each with the genre name and a picture,
 * and passes taps to an ItemListener. Unlike a picture loaded from a URL, each genre's image
 * string is looked up as a drawable resource name at bind time and set directly on the image view.
 * onCreateViewHolder inflates the card and the holder finds its subviews once. onBindViewHolder
 * sets the click target, the name and the picture. The click callback also reports the adapter
 * position, which is read at the moment of the tap.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.MGenre

class FavGenreSCAdapter(internal var fragment: Fragment, private val mGenres: List<MGenre>, private val listener: ItemListener) : RecyclerView.Adapter<FavGenreSCAdapter.MyViewHolder>() {

    private var showAlbumArt = false;

    override fun getItemCount(): Int {
        return mGenres.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The click listener is set again on every bind, so a recycled card reports its current
        // genre.
        holder.bind(mGenres[position], listener)
        holder.lineTwo.text = mGenres[position].name
        // The followers row is hidden for every genre card.
        holder.followersContainer.visibility = View.GONE;
        if (holder.artwork != null) {
            val resources = fragment.resources
            // The genre image is the name of a drawable resource in this package
            val drawableId = resources.getIdentifier(mGenres[position].image, "drawable", fragment.context?.packageName)
            // getIdentifier returns 0 when no drawable has that name, and in that case no image is
            // set and the visibility is not changed in this bind.
            if (drawableId != 0) {
                // AppCompatResources can load vector drawables on older API levels, where a plain
                // resource lookup would fail.
                holder.artwork!!.setImageDrawable(AppCompatResources.getDrawable(fragment.context!!, drawableId))
                val originalDrawable = BitmapFactory.decodeResource(fragment.resources, drawableId)
                holder.artwork!!.visibility = View.VISIBLE;
            }
        } else {
            holder.artwork!!.visibility = View.GONE
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_horizontal_online, parent, false)
        return MyViewHolder(view)
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lineTwo: TextView
        var textContainer: LinearLayout
        var artwork: ImageView?
        var followersContainer: LinearLayout;

        init {
            val bottomContainer = itemView.findViewById<View>(R.id.bottomContainer);
            lineTwo = bottomContainer.findViewById<View>(R.id.lineTwo) as TextView;
            textContainer = bottomContainer.findViewById<View>(R.id.textContainer) as LinearLayout;
            followersContainer = bottomContainer.findViewById<View>(R.id.followers_container) as LinearLayout
            artwork = itemView.findViewById<View>(R.id.image) as ImageView
        }

        fun bind(item: MGenre, listener: ItemListener) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // getPosition is called when the tap happens, so the reported index reflects
                    // any inserts or removals made after the card was bound.
                    listener.onItemClick(v, item, getPosition());
                }
            })
        }
    }

    /**
     * Receives the tapped view, the genre bound to it and its position.
     */
    interface ItemListener {
        fun onItemClick(v: View, genere: MGenre, position: Int);
    }
}
