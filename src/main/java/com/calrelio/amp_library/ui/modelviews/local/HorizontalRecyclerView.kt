/*
 * Creates a nested RecyclerView that serves as a single row of an outer list, laid out sideways;
 * it sets no adapter and overrides no bind.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A row whose items scroll sideways: a horizontal list.
 */
class HorizontalRecyclerView : BaseAdaptableItem<Any, HorizontalRecyclerView.ViewHolder>() {

    override fun getViewType(): Int = 2

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val recyclerView = RecyclerView(parent.context)
        recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // reverseLayout false keeps the first item at the start edge rather than the end.
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        return ViewHolder(recyclerView)
    }

    class ViewHolder(recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)
}
