/*
 * Shows the user's playlists inside a MaterialDialog so that a list of YouTube songs can be added
 * to one of them. The caller builds the adapter with the songs and the playlists, then passes the
 * dialog through dialogInjection so a row click can close it. Each click dismisses the dialog and
 * hands the chosen playlist, its adapter position and the same songs list to onItemClick on the
 * MainActivity or SearchActivity given as listener. The theme type, read once at construction,
 * decides whether every row gets white text and the white icon.
 */
package com.calrelio.amp_library.ui.adapters.youtube

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.utils.handlers.ThemeUtils

class PlaylistYTDialogAdapter(
    private val songs: List<YoutubeSongStatsItem>,
    private val context: Context,
    var mListPlaylist: List<PlaylistObject>,
    private val listener: Activity
) : RecyclerView.Adapter<PlaylistYTDialogAdapter.MyViewHolder>() {

    /**
     * Set only by dialogInjection; while it is still null, a row click still forwards the choice
     * but leaves the dialog open.
     */
    private var dialog: MaterialDialog? = null
    private var dark: Boolean = false

    /**
     * Theme types 1, 2, 4 and 5 switch rows to white text and the white icon; every other type
     * keeps the layout's own colours.
     */
    init {
        val themeType = ThemeUtils.getThemeType(context)
        when (themeType) {
            1, 4 -> dark = true
            2, 5 -> dark = true
        }
    }

    fun dialogInjection(dialog: MaterialDialog) {
        this.dialog = dialog
    }

    override fun getItemCount(): Int {
        return mListPlaylist.size
    }

    inner class MyViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var playlistName: TextView = itemView.findViewById(R.id.playlistName)
        var count: TextView = itemView.findViewById(R.id.counter)
        internal var icon: ImageView = itemView.findViewById(R.id.icon)

        init {

            // This runs once per holder at creation, so recycled rows keep the look chosen by the
            // theme read in the adapter's init.
            if (dark) {
                playlistName.setTextColor(ContextCompat.getColor(context, R.color.white))
                icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_graphic_eq_white_24dp))
                count.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        fun bind(item: PlaylistObject, listener: Activity) {

            itemView.setOnClickListener {
                dialog?.dismiss()

                // Any listener that is not a MainActivity is handled as a SearchActivity; position
                // is read when the click happens, not when the row was bound.
                if (listener is MainActivity) {
                        listener.onItemClick(item, position, songs)
                } else {
                        (listener as SearchActivity).onItemClick(item, position, songs)
                }

            }

        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(mListPlaylist[position], listener)
        holder.playlistName.text = mListPlaylist[position].name
        // The count is the playlist's number of YouTube songs as a bare number, so a playlist with
        // 3 songs shows 3 with no unit.
        holder.count.text = mListPlaylist[position].youtubeSongs.size.toString() + ""
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist_dialog, parent, false)
        return MyViewHolder(view)
    }

    interface PlaylistYoutubeItemListener {

        fun onItemClick(playlistObject: PlaylistObject, position: Int, songs: List<YoutubeSongStatsItem>)
    }

    companion object {

        val TAG = PlaylistYTDialogAdapter::class.java.simpleName
    }
}
