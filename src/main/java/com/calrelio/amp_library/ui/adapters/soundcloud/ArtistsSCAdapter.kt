/*
 * Shows a grid of artists in a RecyclerView and fills in each artist's missing details on demand.
 * When a bound row lacks a picture, follower count or permalink, the adapter requests the artist
 * by id from HttpClient. It then copies the response into the shared artists list, saves the whole
 * list with Paper and rebinds that row. Results arrive on the main thread, so the list is only
 * changed there. Failed or offline lookups mark the picture "na", and bind then stops asking for
 * that artist and shows the placeholder.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.format.PrefixHighlighter
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse
import com.calrelio.amp_library.ui.fragments.soundcloud.ArtistsSCFragment
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.NumberUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

import io.paperdb.Paper

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * listener is the fragment that receives row clicks through bind. type picks the Paper key,
 * "favorites_artists" for CONSTANTS.Type.FAV_LIST and "artists" otherwise.
 */
class ArtistsSCAdapter(var context: FragmentActivity, var artists: List<SingersInfo>?, val listener: ArtistsSCFragment, val spaceBetweenAds: Int, val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set when the adapter is attached. A successful lookup dereferences it with !!, so lookups
     * depend on the adapter having been attached first.
     */
    var mRecyclerView: RecyclerView? = null
    var showAlbumArt = false
    var dark = false
    var prefixHighlighter: PrefixHighlighter? = null
    /**
     * Built once and shared by every row, both as the image for rows still missing details and as
     * Glide's placeholder while artwork loads.
     */
    val placeholderDrawable: Drawable = GlideUtils.getPlaceHolderDrawable("", false)

    interface ItemListener {
        fun onItemClick(v: View, artist: SingersInfo)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * The size check drops results for positions that no longer exist, for example after the list
     * shrank while a request was pending.
     */
    fun onFailedResult(position: Int) {
        if (artists!!.size > position) {
            // "na" marks an artist whose details could not be fetched
            artists!![position].picture = "na"
            // Favourites persist under their own key, as in callService.
            Paper.book().write(if (type == CONSTANTS.Type.FAV_LIST) "favorites_artists" else "artists", artists!!)
        }
    }

    /**
     * Called from onBindViewHolder for incomplete rows. Being offline counts as a failure at once,
     * so the row is marked "na" without a request.
     */
    fun callService(position: Int) {
        if (AppUtils.isOnline(false)) {
            if (artists!!.size > position) {
                HttpClient.instance.getArtistById(artists!![position]!!.singerId.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<GetUserByIDResponse?> {
                            override fun onCompleted() {}

                            override fun onError(e: Throwable?) {
                                // Any network or parsing error marks the row as failed, so later
                                // binds will not retry it.
                                onFailedResult(position)
                            }

                            override fun onNext(result: GetUserByIDResponse?) {
                                if (result != null) {
                                    if (artists != null) {
                                        // The position was captured when the request started, so
                                        // it is checked again against the current list before
                                        // writing.
                                        if (position < artists!!.size) {
                                            // A blank full_name falls back to username. For
                                            // example, full_name "" with username "dj" shows "dj".
                                            artists!![position]!!.singerName = if (result.full_name == "") result.username else result.full_name //using userName instead
                                            artists!![position]!!.picture = result.avatar_url
                                            artists!![position]!!.followers = result.followers_count
                                            artists!![position]!!.permalink_url = result.permalink_url
                                            // Rebinding the row makes onBindViewHolder read the
                                            // new fields and load the artwork through Glide.
                                            mRecyclerView!!.post { notifyItemChanged(position) }
                                            if (type == CONSTANTS.Type.FAV_LIST) {
                                                Paper.book().write("favorites_artists", artists)
                                            } else {
                                                Paper.book().write("artists", artists)
                                            }
                                        }
                                    }
                                }
                            }
                        })
            }
        } else {
            onFailedResult(position)
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows instead of failing.
        return if (artists != null) artists!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyViewHolder
        viewHolder.bind(artists!![position], listener)
        viewHolder.lineTwo.visibility = View.VISIBLE
        viewHolder.lineTwo.text = artists!![position]!!.singerName
        // Kotlin binds && before ||, so a row counts as incomplete when the picture is null or
        // blank, the follower count is -1, or the permalink is blank.
        if (artists!![position]!!.picture == null || artists!![position]!!.picture.equals("", true) || artists!![position]!!.followers != null && artists!![position]!!.followers == -1 || artists!![position]!!.permalink_url.equals("", true)) {
            // A lookup starts for an incomplete row unless its picture is "na". For example,
            // picture "na" with followers -1 only shows the placeholder and makes no request.
            if (artists!![position]!!.picture == null || artists!![position]!!.picture != null && !artists!![position]!!.picture.equals("na", true) || artists!![position]!!.picture.equals("", true)) {
                callService(position)
            }
            // A recycled row drops the artwork and count of the artist it showed before.
            Glide.clear(viewHolder.artwork)
            viewHolder.artwork.setImageDrawable(placeholderDrawable)
            viewHolder.followers.text = ""
        } else {
            // A null follower count counts as details present and shows as 0.
            viewHolder.followers.text = NumberUtil.format(artists!![position]!!.followers ?: 0).toString()
            // Reached only when details are present. A picture of "na" with the other fields
            // filled is still passed to Glide as the URL.
            Glide.with(context)
                    .load(artists!![position]!!.picture)
                    .priority(Priority.HIGH)
                    .placeholder(placeholderDrawable)
                    .crossFade(CONSTANTS.crossfade)
                    .into(viewHolder.artwork)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.grid_item_singer_playlist_online, parent, false)
        // The holder gets the activity, not the parent's context, and checks the dark theme with
        // it.
        return MyViewHolder(context, itemView)
    }

    /**
     * Caches the row's views. The follower text and icon are looked up inside bottom_container,
     * not the whole item.
     */
    class MyViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var lineTwo: TextView
        val container: LinearLayout
        var artwork: ImageView
        var dark: Boolean
        var followers: TextView
        internal var bottomContainer: View
        var likesImg: ImageView
        fun bind(item: SingersInfo, listener: ArtistsSCFragment) {
            // The click listener is replaced on every bind, so a recycled row reports the artist
            // it shows now.
            itemView.setOnClickListener { v -> listener.onItemClick(v, item) }
        }

        init {
            dark = ThemeUtils.isDarkTheme(context)
            bottomContainer = itemView.findViewById(R.id.bottom_container)
            lineTwo = bottomContainer.findViewById(R.id.line_two_button)
            container = itemView.findViewById(R.id.container)
            artwork = itemView.findViewById(R.id.image)
            followers = bottomContainer.findViewById(R.id.likesText)
            likesImg = bottomContainer.findViewById(R.id.likesImg)
            // The icon is chosen once, when the holder is created, so a theme change only affects
            // holders created after it.
            if (dark) {
                likesImg.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_rss_white))
            } else {
                likesImg.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_rss_gray))
            }
        }
    }
}
