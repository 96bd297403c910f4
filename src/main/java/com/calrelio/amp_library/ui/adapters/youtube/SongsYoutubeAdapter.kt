/*
 * Adapter that shows a list of YouTube songs in a RecyclerView, with one of three row layouts
 * picked by the type code. The constructor sets the dark flag from the app theme before any rows
 * are built, and each view holder uses that flag to choose its overflow icon. On each bind, the
 * row gets its title, channel name, Glide thumbnail, view count and duration. Row and overflow
 * clicks go to the listener. Binding the last row can ask a SearchYTFragment to fetch more
 * results.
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.ui.fragments.youtube.SearchYTFragment
import com.calrelio.amp_library.ui.views.NonScrollingImageButton
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.NumberUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

/**
 * queued is passed to onItemClick as updateList and blocks paging; type picks the layout and
 * whether view count and duration are bound.
 */
class SongsYoutubeAdapter(private val queued: Boolean, internal var context: Context, private val fragment: YoutubeSongListener, private val songOnline: List<Any?>, private val spaceBetweenAds: Int, private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as the fragment passed in, but can be replaced, so clicks reach whichever listener is
     * set at click time.
     */
    var youtubeSongListener: YoutubeSongListener = fragment

    /**
     * One placeholder drawable is built once and shared by every row.
     */
    private val placeholderDrawable: Drawable = GlideUtils.getPlaceHolderDrawable("", false)
    internal var dark = false

    interface YoutubeSongListener {
        fun onItemClick(v: View, position: Int, updateList: Boolean)

        fun onOverflowClick(v: View, position: Int, song: YoutubeSongStatsItem)
    }

    // Maps an adapter position to an index in songOnline, leaving out the ad slots
    fun getRealPosition(n: Int): Int {
        if (spaceBetweenAds == 0) {
            return n
        } else {
            // Subtracts one slot per spaceBetweenAds positions, plus one more once n reaches the
            // remote-config threshold; with spaceBetweenAds 5 and threshold 3, n = 12 gives 12 - 2
            // - 1 = 9, while n = 2 gives 2. parseInt throws NumberFormatException if the remote
            // value is not an integer.
            return n - n / spaceBetweenAds - if (n >= Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(RemoteConfigIds.FIRST_NATIVE_BANNERS_AFTER))) 1 else 0
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var btnOverflow: NonScrollingImageButton? = null
        var title: TextView
        var artist: TextView
        var plays: TextView? = null
        internal var artwork: ImageView? = null
        var posted: TextView? = null
        internal var placeHolder: ImageView? = null

        fun bind() {
            // position is read inside the listeners, so it is the holder's position at click time,
            // not at bind time.
            btnOverflow?.setOnClickListener { view -> youtubeSongListener.onOverflowClick(view, position, songOnline[position] as YoutubeSongStatsItem) }

            itemView.setOnClickListener { youtubeSongListener.onItemClick(itemView, position, queued) }
        }

        /**
         * Every layout must have title, artist, image and placeholder views, because those casts
         * are non-null; overflow, play count and posted are optional.
         */
        init {

            btnOverflow = view.findViewById(R.id.btn_overflow)
            title = view.findViewById<View>(R.id.title) as TextView
            artist = view.findViewById<View>(R.id.artist) as TextView
            plays = view.findViewById(R.id.play_count)
            artwork = view.findViewById<View>(R.id.image) as ImageView
            posted = view.findViewById(R.id.posted)

            placeHolder = view.findViewById<View>(R.id.placeholder) as ImageView

            if (btnOverflow != null) {
                // The dark-variant icon is used only on a light theme in the full list layout;
                // queue and related-video rows always get the other icon.
                if (!dark && type != CONSTANTS.Type.QUEUE && type != CONSTANTS.Type.RELATEDVIDEOSEARCH)
                    btnOverflow?.setImageResource(R.drawable.ic_more_filled_dark)
                else
                    btnOverflow?.setImageResource(R.drawable.ic_more_filled)
            }
        }


    }


    init {

        // Theme types 1, 2, 4 and 5 mark the adapter dark; any other value leaves it false.
        when (ThemeUtils.getThemeType(context)) {
            1, 4 -> dark = true
            2, 5 -> dark = true
        }
    }

    override fun getItemViewType(position: Int): Int {
        return DATA_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return songOnline.size
    }

    /**
     * Returns null past the end of the list; a negative position still throws.
     */
    fun getSong(position: Int): YoutubeSongStatsItem? {
        return if (position < songOnline.size) {
            songOnline[position] as YoutubeSongStatsItem
        } else
            null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyViewHolder

        viewHolder.bind()

        // Paging trigger: binding the last row of a list with more than one item asks the search
        // fragment to load more, if a next offset exists and the list isn't queued.
        if (itemCount > 1 && position == itemCount - 1 && !queued && fragment is SearchYTFragment && fragment.offset != null) {
            fragment.processServiceCalling()
        }
        val song = songOnline[position] as YoutubeSongStatsItem?
        viewHolder.title.text = song?.snippet?.title
        viewHolder.artist.text = song?.snippet?.channelTitle

        viewHolder.placeHolder?.setImageDrawable(placeholderDrawable)
        if (viewHolder.artwork != null) {
            viewHolder.artwork!!.visibility = View.VISIBLE
            // Clearing when there is no high thumbnail keeps a recycled row from showing the
            // previous song's image.
            if (song?.snippet?.thumbnails?.high != null)
                Glide.with(context)
                        .load(song.snippet?.thumbnails?.high?.url)
                        .crossFade(CONSTANTS.crossfade)
                        .into(viewHolder.artwork!!)
            else
                Glide.clear(viewHolder.artwork!!)

        }
        // The compressed favourites layout skips the view count and duration.
        if (type != CONSTANTS.Type.FAV_LIST) {
            if (song?.statistics?.viewCount != null) {
                // A missing view count shows as "0"; otherwise NumberUtil formats the count as a
                // Long.
                viewHolder.plays?.text = NumberUtil.format(song.statistics!!.viewCount!!.toLong()).toString()
            } else viewHolder.plays?.text = "0"
            // The posted view gets the video's ISO 8601 duration converted to display text.
            viewHolder.posted?.text = AppUtils.convertISODuration(song?.contentDetails?.duration)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        // Queue and related-video search share the queue layout, favourites use the compressed
        // one, and all other types use the standard song row.
        when (type) {
            CONSTANTS.Type.RELATEDVIDEOSEARCH, CONSTANTS.Type.QUEUE ->
                viewHolder = MyViewHolder(inflater.inflate(R.layout.list_item_song_youtube_queue, parent, false))
            CONSTANTS.Type.FAV_LIST -> viewHolder = MyViewHolder(inflater.inflate(R.layout.item_youtube_compressed, parent, false))
            else -> viewHolder = MyViewHolder(inflater.inflate(R.layout.list_item_song_youtube, parent, false))
        }

        return viewHolder
    }

    companion object {

        const val NATIVE_EXPRESS_AD_VIEW_TYPE = 1
        const val DATA_VIEW_TYPE = 0
    }
}
