/*
 * Backs a fast-scrolling list of genres in which every row is a GenreLocalView held in the
 * inherited items list. Taps on a genre row pass that row's Genre to the listener given to
 * setListener. getSectionName gives the fast-scroll bubble the uppercase first letter of the
 * genre's key.
 */
package com.calrelio.amp_library.ui.adapters.local

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.model.Genre
import com.calrelio.amp_library.ui.adapters.app.ItemsAdapter
import com.calrelio.amp_library.ui.modelviews.local.GenreLocalView
import com.calrelio.amp_library.utils.handlers.StringUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class GenreLocalAdapter : ItemsAdapter(), FastScrollRecyclerView.SectionedAdapter {

    interface GenreListener {
        fun onItemClick(v: View, position: Int, genre: Genre)
    }

    private var mListener: GenreListener? = null

    override fun attachListeners(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is GenreLocalView.ViewHolder) {
            viewHolder.itemView.setOnClickListener { v ->
                if (mListener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    mListener!!.onItemClick(v, viewHolder.adapterPosition, getGenre(viewHolder.adapterPosition))
                }
            }
        }
    }

    /**
     * @return the genre at the specified position
     */
    fun getGenre(position: Int): Genre {
        // Throws if the row is not a GenreLocalView or its genre is null.
        return (items[position] as GenreLocalView).genre!!
    }

    override fun getSectionName(position: Int): String {
        if (items[position] == null) {
            return ""
        }
        val key = StringUtils.keyFor(getGenre(position).name)
        // For example, a key of "rock" gives the section "R", and an empty key gives a single
        // space.
        return if (!TextUtils.isEmpty(key)) key.substring(0, 1).toUpperCase() else " "
    }

    fun setListener(listener: GenreListener) {
        mListener = listener
    }
}
