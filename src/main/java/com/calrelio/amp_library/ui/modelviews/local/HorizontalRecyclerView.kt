package com.calrelio.amp_library.ui.modelviews.local

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A row whose items scroll sideways: it shows [adapter] in a horizontal list.
 */
class HorizontalRecyclerView : BaseAdaptableItem<RecyclerView.Adapter<*>, HorizontalRecyclerView.ViewHolder>() {

    var adapter: RecyclerView.Adapter<*>? = null

    override fun getViewType(): Int = 2

    override fun getItem(): RecyclerView.Adapter<*>? = adapter

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val recyclerView = RecyclerView(parent.context)
        recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        return ViewHolder(recyclerView)
    }

    override fun bindView(holder: ViewHolder) {
        holder.recyclerView.adapter = adapter
    }

    class ViewHolder(val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)
}
