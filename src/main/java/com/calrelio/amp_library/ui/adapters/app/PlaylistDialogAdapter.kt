/*
 * Lists the user's playlists inside a dialog so that a set of online songs can be added to one of
 * them. The constructor reads the theme once, and the view holders use that flag to switch text
 * and icon to white on dark themes. A click dismisses the dialog handed in through
 * dialogInjection, then passes the chosen playlist, its position and the songs to the hosting
 * activity's onItemClick.
 */
package com.calrelio.amp_library.ui.adapters.app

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
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.utils.handlers.ThemeUtils

class PlaylistDialogAdapter
(private val songs: List<SongOnline>, private val context: Context, var mListPlaylist: List<PlaylistObject>, private val listener: Activity) : RecyclerView.Adapter<PlaylistDialogAdapter.MyViewHolder>() {

    // Set only in init, so a theme change takes effect only in a newly built adapter.
    private var dark = false

    init {
        // Types 1, 2, 4 and 5 set the flag; any other value leaves the layout's own colours.
        val themeType = ThemeUtils.getThemeType(context)
        // Theme types that use a dark background
        when (themeType) {
            1 -> dark = true
            4 -> dark = true
            2 -> dark = true
            5 -> dark = true
        }
    }

    override fun getItemCount(): Int {
        return mListPlaylist.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(mListPlaylist[position],listener)
        holder.playlistName.text = mListPlaylist[position].name
        // Count of online songs already in the playlist, shown as text.
        holder.count.text = "" + mListPlaylist[position].songOnlines.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist_dialog, parent, false)
        return MyViewHolder(mView)
    }

    // Stays null until dialogInjection is called; clicks before then still reach the activity but
    // leave the dialog open.
    private var dialog: MaterialDialog? = null

    fun dialogInjection(dialog: MaterialDialog) {
        this.dialog = dialog
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var count: TextView
        var playlistName: TextView
        internal var icon: ImageView

        init {
            playlistName = itemView.findViewById<View>(R.id.playlistName) as TextView
            count = itemView.findViewById<View>(R.id.counter) as TextView
            icon = itemView.findViewById<View>(R.id.icon) as ImageView
            if (dark) {
                playlistName.setTextColor(ContextCompat.getColor(context, R.color.white))
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_graphic_eq_white_24dp));
                count.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        fun bind(item: PlaylistObject, listener: Activity) {
            itemView.setOnClickListener {
                // Dismissal comes first, so the activity's handler runs with the dialog already
                // closing.
                dialog?.dismiss()
                // The listener must be MainActivity or SearchActivity; any other activity fails
                // the cast in the else branch.
                if(listener is MainActivity){
                    listener.onItemClick(it,item,position,songs)
                } else (listener as SearchActivity).onItemClick(it,item,position,songs)
            }
        }
    }

    interface PlaylistItemListener {
        fun onItemClick(v: View, playlistObject: PlaylistObject, position: Int, songs: List<SongOnline>)
    }


    companion object {
        val TAG: String = PlaylistDialogAdapter::class.java.simpleName
    }
}
