/*
 * Shows a grid of other apps, each with its name and artwork, and opens the app's web address when
 * a cell is tapped. onCreateViewHolder inflates a grid layout, and the holder's init hides that
 * layout's followers row, which this list does not fill. onBindViewHolder then sets the name,
 * starts an asynchronous image load and attaches the click handler through bind. Every rebind of a
 * recycled holder replaces the previous item's listener.
 */
package com.calrelio.amp_library.ui.adapters.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.MGenre
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps
import com.calrelio.amp_library.utils.handlers.AppUtils

class OtherAppsAdapter : RecyclerView.Adapter<OtherAppsAdapter.MyViewHolder> {

    /**
     * Kept as an Activity because it is both the scope Glide loads into and the object that starts
     * the view intent.
     */
    internal var context: Activity
    private val moreApps: List<MoreApps>

    constructor(context: Activity, moreApps: List<MoreApps>) {
        this.context = context
        this.moreApps = moreApps
    }

    override fun getItemCount() = moreApps.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(moreApps.get(position))
        holder.lineTwo.text = moreApps.get(position).appName
        if (holder.artwork != null) {
            // Loads at high priority and caches the downloaded source data on disk, so cells
            // scrolled back into view reuse the stored image; the crossfade duration comes from
            // the shared constants.
            Glide.with(context)
                    .load(moreApps.get(position).appImage)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork!!)
            holder.artwork!!.visibility = (View.VISIBLE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherAppsAdapter.MyViewHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_singer_playlist_online, parent, false)
        return MyViewHolder(mView)
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var lineTwo: TextView
        var artwork: ImageView? = null
        var bottomContainer: View? = null
        var followersContainer: View? = null

        init {
            bottomContainer = itemView.findViewById<View>(R.id.bottomContainer)
            followersContainer = bottomContainer?.findViewById<View>(R.id.followers_container) as View
            lineTwo = itemView.findViewById<View>(R.id.line_two) as TextView
            artwork = itemView.findViewById<View>(R.id.image) as ImageView


            if (followersContainer != null)
                // GONE rather than INVISIBLE, so the unused row takes no space in the cell.
                followersContainer!!.visibility = (View.GONE)
        }

        fun bind(item: MoreApps) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The stored app URL is converted by AppUtils.getShuttleWebUri before parsing,
                    // and the system picks whichever app handles the resulting view intent.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getShuttleWebUri(item.appUrl))))
                }
            })
        }

    }

    interface ItemListener {
        fun onItemClick(v: View, genere: MGenre, position: Int)
    }
}
