package com.calrelio.amp_library.ui.adapters.app

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.model.AdaptableItem

/**
 * Shows a list of model views: each item names its view type, makes its own holder and binds it.
 * Subclasses hook their click listeners onto new holders in attachListeners.
 */
open class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows in display order. Change it through setItems, which also refreshes the list.
     */
    val items: MutableList<AdaptableItem<*, *>> = ArrayList()

    fun setItems(newItems: List<AdaptableItem<*, *>>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Called once for every holder this adapter creates, before it is first bound.
     */
    open fun attachListeners(viewHolder: RecyclerView.ViewHolder) {
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any item of the type can make the holder, since items of one type share a layout.
        val viewHolder = items.first { it.viewType == viewType }.createViewHolder(parent) as RecyclerView.ViewHolder
        attachListeners(viewHolder)
        return viewHolder
    }

    /**
     * The holder handed to an item is the one its own createViewHolder made for its view type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (items[position] as AdaptableItem<*, RecyclerView.ViewHolder>).bindView(holder, position, emptyList<Any>())
    }
}
