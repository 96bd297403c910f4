/*
 * Turns a list of artist playlists into grid cells that show a title, a formatted like count and
 * artwork for a RecyclerView. Binding the last row asks the owning fragment for more data unless
 * the fragment reports the last item was reached, so scrolling drives paging. The theme is read
 * once when the adapter is built, and each new holder uses it to pick its like icon. Row clicks go
 * to the fragment's onItemClick with the item and the holder's position.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetPlaylistsByArtist
import com.calrelio.amp_library.ui.fragments.soundcloud.AlbumsSCFragment
import com.calrelio.amp_library.ui.views.SquareImageView
import com.calrelio.amp_library.utils.getLayoutInflater
import com.calrelio.amp_library.utils.handlers.NumberUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

class AlbumSCAdapter(
    internal var context: Context,
    var playlistsByArtist: List<GetPlaylistsByArtist>?,
    val listener: AlbumsSCFragment
) : RecyclerView.Adapter<AlbumSCAdapter.MyViewHolder>() {

    /**
     * One placeholder is built up front and reused by every Glide load in this adapter.
     */
    private val placeholderDrawable: Drawable = GlideUtils.getPlaceHolderDrawable("", false)
    private var dark: Boolean = false

    init {
        // Read only here, so a theme change later is not seen until a new adapter is created.
        dark = ThemeUtils.isDarkTheme(context)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is not called for it.
        return playlistsByArtist?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Request the next page once the last item is bound
        if (itemCount > 1 && position == itemCount - 1 && !listener.lastItemReached) {
            listener.callServiceForScreen()
        }

        holder.bind(playlistsByArtist!![position], listener)

        val playlist = playlistsByArtist!![position]
        holder.lineTwo.visibility = View.VISIBLE
        holder.lineTwo.text = playlist.title

        // likes_count must be non-null here or the !! throws.
        holder.followers.text = NumberUtil.format(playlist.likes_count!!).toString()
        // A null or empty URL skips Glide and falls back to the medium placeholder resource.
        if (playlist.artwork_url != null && !"".equals(playlist.artwork_url!!, ignoreCase = true)) {
            Glide.with(context).load(playlist.artwork_url).priority(Priority.HIGH)
                    .placeholder(placeholderDrawable).crossFade(CONSTANTS.crossfade).into(holder.artwork)
        } else {
            holder.artwork
                    .setImageDrawable(AppCompatResources.getDrawable(context, GlideUtils.getMediumPlaceHolderResId()))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself.
        val view = getLayoutInflater(context).inflate(
                R.layout.grid_item_singer_playlist_online, parent, false)
        return MyViewHolder(view)
    }

    interface ItemListener {
        fun onItemClick(playlistsByArtist: GetPlaylistsByArtist, position: Int)
    }

    /**
     * Inner so the holder can read the adapter's dark flag and context.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bottomContainer: View
        val container: LinearLayout
        val followersImg: ImageView
        val lineTwo: TextView
        val artwork: SquareImageView
        var followers: TextView

        fun bind(item: GetPlaylistsByArtist, listener: AlbumsSCFragment) {
            // position is read inside the lambda, so the value passed is the holder's position at
            // click time, not at bind time.
            itemView.setOnClickListener { listener.onItemClick(item, position) }
        }

        init {
            bottomContainer = view.findViewById(R.id.bottom_container)
            container = view.findViewById(R.id.container)
            // These three views are looked up inside bottom_container rather than the whole item
            // view.
            followersImg = bottomContainer.findViewById(R.id.followers_img)

            lineTwo = bottomContainer.findViewById(R.id.line_two)
            artwork = view.findViewById(R.id.image)
            followers = bottomContainer.findViewById(R.id.followers_value)
            // The icon is set once when the holder is created and is not changed on rebinding.
            if (dark) {
                followersImg
                        .setImageDrawable(
                                AppCompatResources
                                        .getDrawable(context, R.drawable.ic_like_hollow_white))
            } else {
                followersImg
                        .setImageDrawable(
                                AppCompatResources
                                        .getDrawable(context, R.drawable.ic_like_hollow_gray))
            }
        }
    }
}
