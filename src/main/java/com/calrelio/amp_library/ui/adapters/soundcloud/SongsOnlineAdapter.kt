/*
 * Binds a list of SongOnline tracks into RecyclerView rows showing title, user name, duration,
 * play and like counts and artwork. onCreateViewHolder inflates one row layout, MyViewHolder's
 * init styles that row once for the dark theme, and onBindViewHolder fills it with data each time
 * it is bound. Clicks go back through SongOnlineListener: bind wires the row click, and
 * onBindViewHolder wires the overflow button with its position and song. Binding the last row also
 * drives paging through the fragment unless queued is true.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.format.PrefixHighlighter
import com.calrelio.amp_library.glide.utils.GlideUtils
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.ui.fragments.soundcloud.SearchSCFragment
import com.calrelio.amp_library.ui.views.NonScrollingImageButton
import com.calrelio.amp_library.utils.handlers.DrawableUtil
import com.calrelio.amp_library.utils.handlers.NumberUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

class SongsOnlineAdapter(private val queued: Boolean, val act: Context, internal var fragment: SearchSCFragment, private val songOnline: List<SongOnline>, private val prefixHighlighter: PrefixHighlighter?, private val listener: SongOnlineListener?) : RecyclerView.Adapter<SongsOnlineAdapter.MyViewHolder>() {
    /**
     * Null until setPrefix is called; it is handed to the highlighter unchanged at bind time.
     */
    private var prefix: CharArray? = null
    /**
     * Read from the theme once, when the adapter is built; holders read it only when they are
     * created, so later changes affect only newly inflated rows.
     */
    internal var dark: Boolean = false
    /**
     * Built once and shared as the loading placeholder for every row's artwork.
     */
    private val placeholderDrawable: Drawable

    /**
     * Of these methods, this adapter calls only onItemClick and onOverflowClick.
     */
    interface SongOnlineListener {

        fun onItemClick(v: View, position: Int)

        fun onLongClick(v: View, position: Int)

        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

        fun onOverflowClick(v: View, position: Int, song: SongOnline?)

        fun onShuffleClick()
    }

    init {
        this.placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false)
        this.dark = ThemeUtils.isDarkTheme(act)
    }

    /**
     * Keeps the array reference without notifying the adapter, so the new prefix shows only on
     * rows bound afterwards.
     */
    fun setPrefix(prefix: CharArray) {
        this.prefix = prefix
    }

    override fun getItemCount(): Int {
        return songOnline.size
    }

    /**
     * Returns null for a position at or beyond the list size instead of throwing; the overflow
     * click relies on this.
     */
    fun getSong(position: Int): SongOnline? {
        return if (position < songOnline.size) songOnline[position] else null
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(songOnline[position], listener)

        // Binding the last item asks the fragment to load the next page
        if (itemCount > 1 && position == itemCount - 1 && !queued) {
            // Skipped for a one-row list or when queued is true. It runs on every bind of the last
            // row, so scrolling back to that row calls the fragment again.
            fragment.processServiceCalling()
        }

        val song = songOnline[position]

        if (song != null) {


            holder.lineOne.text = song.title
            // The play count view is optional in the holder. A null or negative count shows "0"
            // but leaves the visibility as it was.
            if (holder.playCount != null) {
                if (song.playback_count != null && song.playback_count >= 0) {
                    holder.playCount!!.visibility = View.VISIBLE
                    holder.playCount!!.text = NumberUtil.format(song.playback_count.toInt()).toString()
                } else {
                    holder.playCount!!.text = "0"
                }
            }

            if (song.likes_count != null) {
                holder.likes.text = NumberUtil.format(song.likes_count.toInt()).toString()
            } else {
                holder.likes.text = "0"
            }
            // Prefers the track's own username and falls back to the nested user's name when that
            // is null.
            val usename: String
            if (song.username == null) {
                usename = song.user.username
            } else {
                usename = song.username
            }

            holder.lineTwo.text = String.format("%s", usename)


            // Duration is in milliseconds and is split into whole minutes and leftover seconds.
            // For example, 125000 gives "2" and "5", which become "02:05". Minutes are not wrapped
            // into hours, so 3725000 gives "62:05".
            val minutes = (song.duration!!.toInt() / 1000 / 60).toString()
            val seconds = (song.duration!!.toInt() / 1000 % 60).toString()
            var lineThree = ""

            lineThree = if (minutes.length < 2) {
                "0$minutes"
            } else {
                minutes
            }
            lineThree += ":"
            if (seconds.length < 2) {
                lineThree += "0$seconds"
            } else {
                lineThree += seconds
            }

            holder.lineThree.text = lineThree


            // The position is read when the click happens, not when the row is bound, so moves
            // after binding are respected. NO_POSITION means the holder has no current position, and then
            // the click is ignored.
            holder.overflowButton.setOnClickListener { view ->
                if (listener != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener!!.onOverflowClick(view, holder.adapterPosition, getSong(holder.adapterPosition))
                }
            }

            if (holder.artwork != null) {
                holder.artwork!!.visibility = View.VISIBLE

                // Loads artwork_url with the shared placeholder shown until the image arrives,
                // cross-fading over CONSTANTS.crossfade.
                Glide.with(act).load(song.artwork_url)
                        .placeholder(placeholderDrawable)
                        .crossFade(CONSTANTS.crossfade)
                        .into(holder.artwork!!)
            }

            // Sets an accessibility label for the overflow button, built from the btn_options
            // string with the track title.
            holder.overflowButton.contentDescription = holder.itemView.resources.getString(R.string.btn_options, song.title)


            // Highlights the prefix in the title and the user line. This runs after their text has
            // been set, so it works on the current text.
            if (prefixHighlighter != null) {
                prefixHighlighter.setText(holder.lineOne, prefix)
                prefixHighlighter.setText(holder.lineTwo, prefix)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_two_lines_online, parent, false)

        return MyViewHolder(itemView)
    }

    /**
     * Inner so its init can read the adapter's dark flag and fragment resources.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var lineOne: TextView = itemView.findViewById(R.id.line_one) as TextView
        var lineTwo: TextView = itemView.findViewById(R.id.line_two) as TextView
        var lineThree: TextView = itemView.findViewById(R.id.line_three) as TextView
        var overflowButton: NonScrollingImageButton = itemView.findViewById(R.id.btn_overflow) as NonScrollingImageButton
        var playCount: TextView? = itemView.findViewById(R.id.play_count) as TextView
        var title: TextView? = null
        var year: TextView? = null
        var genre: TextView? = null

        private val playContainer: Group = itemView.findViewById(R.id.play_container) as Group
        /**
         * Cast to a nullable type, so a layout without a drag handle leaves this null, and init
         * skips it.
         */
        var dragHandle: ImageView? = itemView.findViewById(R.id.drag_handle) as ImageView?
        var artwork: ImageView? = itemView.findViewById(R.id.image) as ImageView
        val likes: TextView = itemView.findViewById(R.id.likes) as TextView
        var play_image: ImageView = itemView.findViewById(R.id.play_image) as ImageView
        var likes_image: ImageView = itemView.findViewById(R.id.likes_image) as ImageView

        init {


            if (dark) {
                lineOne.setTextColor(this@SongsOnlineAdapter.fragment.getResources().getColor(R.color.white))
                likes.setTextColor(this@SongsOnlineAdapter.fragment.getResources().getColor(R.color.white))
                likes_image.setImageResource(R.drawable.ic_like_white_new)
                play_image.setImageResource(R.drawable.ic_play_white_new)
                lineTwo.setTextColor(this@SongsOnlineAdapter.fragment.getResources().getColor(R.color.white))
                lineThree.setTextColor(this@SongsOnlineAdapter.fragment.getResources().getColor(R.color.white))
                playCount!!.setTextColor(this@SongsOnlineAdapter.fragment.getResources().getColor(R.color.white))
            }
            // The play container group is hidden on every row when it is created.
            playContainer.visibility = View.GONE

            if (dragHandle != null) {
                dragHandle!!.setImageDrawable(DrawableUtil.getBaseDrawable(itemView.context, R.drawable.ic_drag_grip))
            }


        }

        /**
         * Only the row click is wired here. The position is read when the click happens, through
         * the holder's position.
         */
        fun bind(item: SongOnline, listener: SongOnlineListener?) {

            itemView.setOnClickListener {
                listener?.onItemClick(itemView, position)
            }

        }
    }

    // Every row gets its own view type
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
