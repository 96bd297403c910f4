/*
 * Shows a list of SingersInfo records as horizontal grid cards, each with the singer's name and
 * picture, and passes taps to a FavItemListener. onCreateViewHolder inflates one card per holder,
 * and the holder looks up its subviews once in init. onBindViewHolder then fills a recycled holder
 * from the item at the given position: it sets the click target, sets the name, hides the
 * followers row and starts a Glide load of the picture. Because the click listener is set again on
 * every bind, a tap reports the singer most recently bound to that card.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.Singers.SingersInfo

class FavArtistSCAdapter(internal var context: FragmentActivity, var singersInfos: List<SingersInfo>, private val listener: FavItemListener) : RecyclerView.Adapter<FavArtistSCAdapter.MyViewHolder>() {
    /**
     * Built once when the adapter is created and shared by every bind, so no placeholder is
     * created per row.
     */
    private val placeholderDrawable: Drawable = GlideUtils.getPlaceHolderDrawable("", false)

    /**
     * The count follows singersInfos directly, so after the list is replaced the RecyclerView must
     * be notified before it sees the new size.
     */
    override fun getItemCount(): Int {
        return singersInfos.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Replaces the card's click listener on every bind, so a recycled card reports its current
        // singer and not the one it showed before.
        holder.bind(singersInfos[position], listener)
        val singersInfo = singersInfos[position];
        holder.lineTwo.text = singersInfo.singerName

        // The followers row is hidden for every singer card.
        holder.followersContainer.visibility = View.GONE;

        if (holder.artwork != null) {
            // Glide ties the request to the activity's lifecycle, and loading into a recycled
            // ImageView cancels that view's earlier request, so a quick scroll does not leave a
            // previous singer's picture on the card.
            Glide.with(context)
                .load(singersInfo.picture)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderDrawable)
                .crossFade(CONSTANTS.crossfade)
                .placeholder(GlideUtils.getMediumPlaceHolderResId())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.artwork!!)
            holder.artwork!!.visibility = View.VISIBLE;
        } else {
            holder.artwork!!.visibility = View.GONE;
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_horizontal_online, parent, false)
        return MyViewHolder(view)
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val bottomContainer: View
        var lineTwo: TextView
        var textContainer: LinearLayout
        var artwork: ImageView?
        val followersContainer: LinearLayout;

        init {
            // The name, followers and text views are looked up under bottomContainer, but the
            // image is looked up from the root item view.
            bottomContainer = itemView.findViewById<View>(R.id.bottomContainer);
            lineTwo = bottomContainer.findViewById<View>(R.id.lineTwo) as TextView
            followersContainer = bottomContainer.findViewById<View>(R.id.followers_container) as LinearLayout
            textContainer = bottomContainer.findViewById<View>(R.id.textContainer) as LinearLayout
            artwork = itemView.findViewById<View>(R.id.image) as ImageView
        }

        fun bind(item: SingersInfo, listener: FavItemListener) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener.onItemClick(v, item);
                }
            })
        }
    }

    /**
     * Receives the tapped card view and the singer bound to it.
     */
    interface FavItemListener {
        fun onItemClick(v: View, artist: SingersInfo);
    }
}
