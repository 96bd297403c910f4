/*
 * Shows a list of online songs with native ad rows mixed in, in a RecyclerView. The row list holds
 * SongOnline entries and UnifiedNativeAdView placeholders side by side. getItemViewType picks the
 * row kind from each entry's class, and onCreateViewHolder builds the matching holder.
 * onBindViewHolder fills song rows through populateSongItem and ad rows through loadNativeAd,
 * which caches loaded ads by position in nativeAdsList. Binding the last row can ask the owning
 * fragment for the next page, and item clicks are mapped back to ad-free indexes with
 * getRealPosition, which reads the first ad slot from Firebase Remote Config.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.MotionEventCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.Config
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.ui.adapters.app.UnifiedNativeAdViewHolder
import com.calrelio.amp_library.ui.fragments.soundcloud.SongsSCFragment
import com.calrelio.amp_library.ui.views.NonScrollingImageButton
import com.calrelio.amp_library.utils.SortManager
import com.calrelio.amp_library.utils.handlers.DrawableUtil
import com.calrelio.amp_library.utils.handlers.NumberUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

/**
 * queued stops paging requests, and screenType picks which fragment service is called and whether
 * the play group shows. A spaceBetweenAds of zero turns off position mapping, and savedPlaylist
 * enables drag handles.
 */
class SongsSCAdAdapter(
    val fragment: Fragment?,
    val queued: Boolean,
    internal var context: Context,
    var songOnline: List<Any>,
    val listener: SongOnlineListener?,
    val screenType: Int,
    val hidePlayCounts: Boolean,
    val spaceBetweenAds: Int,
    val savedPlaylist: Boolean

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set once in init from the theme type and read only when a view holder is created, so holders
     * already created keep their colours.
     */
    internal var dark: Boolean = false

    /**
     * After construction this is the adapter's only row source: song entries and ad placeholders
     * in display order. Item count, view types and binding all index into it.
     */
    var songOnlineList: ArrayList<Any>
    var prefix: CharArray? = null
    var recyclerView: RecyclerView? = null

    /**
     * Built once and shared by every artwork load as the image shown until Glide finishes.
     */
    private val placeholderDrawable: Drawable

    /**
     * Loaded ads keyed by adapter position. An entry is written only when a load finishes while
     * its holder still shows that slot, and it is reused on later binds of that position without a
     * new request.
     */
    var nativeAdsList: HashMap<Int, UnifiedNativeAd>

    init {
        songOnlineList = ArrayList()
        nativeAdsList = HashMap()
        val themeType = ThemeUtils.getThemeType(context)
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false)

        // Theme types 1, 2, 4 and 5 turn dark on, and any other type leaves it false.
        if (themeType == 1 || themeType == 4) {
            dark = true
        } else if (themeType == 2 || themeType == 5) {
            dark = true
        }
        // Copies the constructor list's entries, so later changes to songOnline itself are not
        // seen by the adapter.
        songOnlineList.addAll(songOnline)
    }

    /**
     * Turns an adapter position into the index the item would have if ad rows were left out. With
     * spaceBetweenAds at zero, the position passes through unchanged.
     */
    fun getRealPosition(position: Int): Int {
        if (spaceBetweenAds == 0) {
            return position
        }
        // Every row at or after the first ad slot moves back by the ad rows from that slot on. For
        // example, with ads at 5 and 10, position 12 maps to 10, 7 maps to 6 and 4 stays 4. A
        // remote value that is not an integer makes toInt() throw NumberFormatException.
        val firstAdPosition = FirebaseRemoteConfig.getInstance().getString(RemoteConfigIds.FIRST_NATIVE_BANNERS_AFTER).toInt()
        return position - if (position >= firstAdPosition) songOnlineList.subList(firstAdPosition, position).count { it is UnifiedNativeAdView } else 0
    }

    /**
     * Holds one song row. Its views are looked up once, and theme colours and play-container
     * visibility are applied here rather than on every bind, since dark and screenType are fixed
     * for the adapter.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var overflowButton: NonScrollingImageButton
        var playCount: TextView? = null
        var title: TextView? = null
        var genre: TextView? = null
        var year: TextView? = null
        val likes: TextView
        var play_image: ImageView
        var likes_image: ImageView
        var artwork: ImageView? = null
        private val playContainer: Group
        var lineOne: TextView
        var lineTwo: TextView
        var lineThree: TextView
        var dragHandle: ImageView?

        init {

            lineOne = itemView.findViewById(R.id.line_one)
            lineTwo = itemView.findViewById(R.id.line_two)
            lineThree = itemView.findViewById(R.id.line_three)
            overflowButton = itemView.findViewById(R.id.btn_overflow)
            playCount = itemView.findViewById<View>(R.id.play_count) as TextView
            playContainer = itemView.findViewById(R.id.play_container)
            dragHandle = itemView.findViewById(R.id.drag_handle)
            artwork = itemView.findViewById<View>(R.id.image) as ImageView
            likes = itemView.findViewById(R.id.likes)
            play_image = itemView.findViewById(R.id.play_image)
            likes_image = itemView.findViewById(R.id.likes_image)

            if (dark) {
                lineOne.setTextColor(ContextCompat.getColor(context, R.color.white))
                likes.setTextColor(ContextCompat.getColor(context, R.color.white))
                likes_image.setImageResource(R.drawable.ic_like_white_new)
                play_image.setImageResource(R.drawable.ic_play_white_new)
                lineTwo.setTextColor(ContextCompat.getColor(context, R.color.white))
                lineThree.setTextColor(ContextCompat.getColor(context, R.color.white))
                playCount!!.setTextColor(ContextCompat.getColor(context, R.color.white))

                overflowButton.setImageResource(R.drawable.ic_more_filled)
            } else {
                overflowButton.setImageResource(R.drawable.ic_more_filled_dark)
            }

            // The play group is hidden for mood and album screens and never shown again. This
            // holds because every holder of this adapter shares one screenType.
            if (screenType == CONSTANTS.Type.MOOD || screenType == CONSTANTS.Type.ALBUM) {
                playContainer.visibility = View.GONE
            }
            dragHandle?.setImageDrawable(DrawableUtil.getBaseDrawable(itemView.context, R.drawable.ic_drag_gray))

        }

        /**
         * Only sets the row click, and item is not read. The click reports getRealPosition of the
         * holder's layout position at click time, so the listener gets the ad-free index and must
         * be non-null when clicked.
         */
        fun bind(item: SongOnline, listener: SongOnlineListener?) {
            itemView.setOnClickListener {
                listener!!.onItemClick(screenType, itemView, getRealPosition(position))
            }
        }
    }

    /**
     * onItemClick receives an ad-free index, while onOverflowClick receives the raw adapter
     * position with ads counted.
     */
    interface SongOnlineListener {
        fun onItemClick(screenType: Int, v: View, position: Int)
        fun onLongClick(v: View, position: Int, song: SongOnline)
        fun onOverflowClick(v: View, position: Int, song: SongOnline?)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Keeps the attached RecyclerView so populateSongItem can post list removals. Before
     * attachment it is null, and those removals are skipped.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)

        // Binding the last row asks for the next page only when the fragment is an added
        // SongsSCFragment with a non-blank next page link and the list has more than one row.
        // Queued lists never page, and screen types other than artist and mood make no call.
        if (type == SongsSCAdAdapter.DATA_VIEW_TYPE) {
            if (fragment != null && fragment is SongsSCFragment && fragment.isAdded) {
                val url = fragment.next_page_href
                if (url?.isNotBlank() == true && itemCount > 1 && position == itemCount - 1) {
                    if (!queued) {
                        if (screenType == CONSTANTS.Type.ARTIST)
                            fragment.callServiceArtist()
                        else
                            if (screenType == CONSTANTS.Type.MOOD)
                                fragment.callServiceMood()
                    }
                }
            }
            // Only SongOnline entries are filled in, so the null branch of populateSongItem is not
            // reached from here.
            if (songOnlineList[position] is SongOnline)
                populateSongItem(holder as MyViewHolder, if (songOnlineList[position] is SongOnline) songOnlineList[position] as SongOnline else null, position)
        } else if (type == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            if (songOnlineList[position] is UnifiedNativeAdView)
                loadNativeAd(holder, songOnlineList[position] as UnifiedNativeAdView, position)
        }

    }

    /**
     * The ad view's headline, body and call-to-action views must be TextViews. A missing icon
     * makes the icon view INVISIBLE rather than GONE, so its space in the layout is kept.
     */
    private fun populateNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        // Set the ad assets.
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as TextView).text = nativeAd.callToAction

        val nativeAdImage = nativeAd.icon

        if (nativeAdImage == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAdImage.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // Tells the Google Mobile Ads SDK that the native ad view has been populated.
        adView.setNativeAd(nativeAd)
    }


    private fun populateSongItem(dataViewHolder: MyViewHolder, song: SongOnline?, position: Int) {
        // A song without a duration is dropped from the list once it is bound. The removal and
        // the refresh are posted together because RecyclerView rejects change notifications made
        // while it is laying out or binding, and its count must not change before it is told.
        if (song == null || song.duration == null) {
            val entry = songOnlineList[position]
            recyclerView?.post { songOnlineList.remove(entry); notifyDataSetChanged() }
            return
        }
        dataViewHolder.bind(song, listener)

        dataViewHolder.lineOne.text = song.title
        if (dataViewHolder.playCount != null) {
            // Shows "0" when the count is missing or negative or hidePlayCounts is set. Only the
            // formatted branch forces the view visible.
            if (song.playback_count == null || song.playback_count!! < 0 || hidePlayCounts) {
                dataViewHolder.playCount!!.text = "0"
            } else {
                dataViewHolder.playCount!!.visibility = View.VISIBLE
                dataViewHolder.playCount!!.text = NumberUtil.format(song.playback_count!!).toString()
            }
        }

        if (song.likes_count != null) {
            dataViewHolder.likes.text = NumberUtil.format(song.likes_count!!).toString()
        } else {
            dataViewHolder.likes.text = "0"

        }

        // Uses the username, falls back to full_name when the username is null, and is empty when
        // there is no user.
        dataViewHolder.lineTwo.text = String.format("%s", if (song.user != null) if (song.user!!.username != null) song.user!!.username else song.user!!.full_name else "")

        if (song.duration == null) {
            dataViewHolder.lineThree.visibility = View.INVISIBLE
        } else {
            // Duration is read as milliseconds. For 185000 ms, mins is 3 and secs is 5, padded to
            // "03:05". Minutes are not folded into hours, so 6000000 ms gives "100:00".
            val duration = song.duration!!.toLong()
            var mins = (duration / 1000 / 60).toInt().toString()
            val secs = (duration / 1000 % 60).toInt().toString()
            if (mins.length < 2) {
                mins = "0$mins"
            }

            val paddedSecs = if (secs.length < 2) "0$secs" else secs
            dataViewHolder.lineThree.text = "$mins:$paddedSecs"
        }

        dataViewHolder.overflowButton.setOnClickListener { v ->
            listener?.let {
                // adapterPosition is read at click time, not captured at bind, so moves and
                // removals since binding are respected. NO_POSITION means the row is leaving, and
                // the click is ignored.
                if (dataViewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    it.onOverflowClick(
                        v,
                        dataViewHolder.adapterPosition,
                        getSong(dataViewHolder.adapterPosition)
                    )
                }
            }
        }
        // Drag handles are shown and wired only for saved playlists.
        if (savedPlaylist) {
            if (dataViewHolder.dragHandle != null) {
                dataViewHolder.dragHandle?.visibility = View.VISIBLE
                dataViewHolder.dragHandle?.setOnTouchListener { _, ev ->
                    when (MotionEventCompat.getActionMasked(ev)) {
                        MotionEvent.ACTION_DOWN -> {
                            listener!!.onStartDrag(dataViewHolder)
                        }
                    }
                    // Returning false leaves the touch unconsumed; the drag itself starts on the
                    // first finger down.
                    false
                }
            }
        }

        if (dataViewHolder.artwork != null) {
            dataViewHolder.artwork!!.visibility = View.VISIBLE
            // Loading into the holder's ImageView lets Glide drop an earlier request still pending
            // for the same recycled view.
            Glide.with(context)
                .load(song.artwork_url)
                .placeholder(placeholderDrawable)
                .crossFade(CONSTANTS.crossfade).into(dataViewHolder.artwork!!)

        }
        // Putting the song title in the description lets screen readers tell apart the overflow
        // buttons of different rows.
        dataViewHolder.overflowButton.contentDescription =
            dataViewHolder.itemView.resources.getString(R.string.btn_options, song.title)

    }


    /**
     * Ad rows inflate unified_ad into a UnifiedNativeAdViewHolder. Every other view type,
     * including unknown ones, gets a song row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NATIVE_EXPRESS_AD_VIEW_TYPE -> {
                val unifiedNativeLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.unified_ad, parent, false)
                return UnifiedNativeAdViewHolder(unifiedNativeLayoutView)
            }
            DATA_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_two_lines_online_edit, parent, false)
                MyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_two_lines_online_edit, parent, false)
                MyViewHolder(view)
            }
        }
    }

    /**
     * Shows the cached ad for this slot when there is one. Otherwise, each bind of an uncached
     * slot builds a new AdLoader, and the result is applied only through the callbacks below.
     */
    fun loadNativeAd(holder: RecyclerView.ViewHolder, adView: UnifiedNativeAdView, position: Int) {
        var nativeAd : UnifiedNativeAd? = null
        if(nativeAdsList.containsKey(position)){
            nativeAd = nativeAdsList[position]
        }
        if(nativeAd != null){
            val adWrapper = holder as UnifiedNativeAdViewHolder
            populateNativeAdView(nativeAd, adWrapper.adView)
            return
        }else {
            var adLoader =  AdLoader.Builder(context, Config.ADMOB_NATIVE_AD)
                .forUnifiedNativeAd { unifiedNativeAd ->
                    val adWrapper = holder as UnifiedNativeAdViewHolder
                    // The load finishes asynchronously and may arrive after the holder has been
                    // recycled for another row. Only holders with a container that still show
                    // this slot are shown and cached.
                    if(adWrapper.container != null && holder.adapterPosition == position){
                        adWrapper.container?.visibility = View.VISIBLE
                        nativeAdsList[position] = unifiedNativeAd
                        populateNativeAdView(unifiedNativeAd, adWrapper.adView)
                    }
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        val adWrapper = holder as UnifiedNativeAdViewHolder

                        // A failed load hides the ad container so no empty ad box stays in the
                        // list, unless the holder has been recycled for another row.
                        if(adWrapper.container != null && holder.adapterPosition == position){
                            adWrapper.container?.visibility = View.GONE

                        }
                    }
                })
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .build())
                .build()

            // loadAd returns at once. The ad arrives through forUnifiedNativeAd, or the failure
            // through onAdFailedToLoad.
            adLoader.loadAd( AdRequest.Builder()
                .build())

        }

    }

    /**
     * Returns null for positions at or past the end. The entry at position must be a SongOnline,
     * because an ad placeholder fails the cast.
     */
    fun getSong(position: Int): SongOnline? {
        if (position < songOnlineList.size) {
            return songOnlineList[position] as SongOnline
        } else return null
    }

    /**
     * addItems, removeItem and clearItems change the list without notifying the adapter, so the
     * caller sends the matching notify call afterwards.
     */
    fun addItems(list: List<Any>) {
        this.songOnlineList.addAll(list)
    }

    fun removeItem(songOnline: SongOnline) {
        songOnlineList.remove(songOnline)
    }

    fun clearItems() {
        songOnlineList.clear()
    }

    /**
     * The list is reordered before notifyItemMoved, so RecyclerView sees the new order when it
     * rebinds.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        SortManager.moveItem(songOnlineList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount(): Int {
        return songOnlineList.size
    }

    /**
     * Only the entry's class decides the row kind: UnifiedNativeAdView entries are ads, and
     * everything else is a data row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (songOnlineList[position] is UnifiedNativeAdView) {
            NATIVE_EXPRESS_AD_VIEW_TYPE
        } else {
            DATA_VIEW_TYPE
        }
    }

    /**
     * The two view type values must differ so ad and song holders are never recycled into each
     * other's rows.
     */
    companion object {
        const val DATA_VIEW_TYPE = 0
        @JvmField
        var NATIVE_EXPRESS_AD_VIEW_TYPE = 1
    }
}
