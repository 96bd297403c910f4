/*
 * Shows a section title in its own header row: the holder finds text1 in listen_now_header, and
 * bindView writes the title into it. getItem returns that same title string.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.utils.getLayoutInflater

/**
 * The heading of a section of search results (layout listen_now_header).
 */
class SearchLocalHeaderView(val title: String) : BaseAdaptableItem<String, SearchLocalHeaderView.ViewHolder>() {

    override fun getViewType(): Int = 0

    override fun getItem(): String = title

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(getLayoutInflater(parent.context).inflate(R.layout.listen_now_header, parent, false))

    override fun bindView(holder: ViewHolder) {
        holder.text.text = title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * !! makes a layout without text1 fail when the holder is built.
         */
        val text = itemView.findViewById<TextView>(R.id.text1)!!
    }
}
