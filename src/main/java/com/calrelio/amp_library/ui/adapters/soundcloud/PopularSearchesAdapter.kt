/*
 * Shows popular search terms as chips. Each bind writes the term and sets a tap that hands the
 * same term to the listener.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R

/**
 * Popular search terms as chips; a tap hands the term to the listener.
 */
class PopularSearchesAdapter(private val items: List<String>, private val listener: topSearchClickListener) : RecyclerView.Adapter<PopularSearchesAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val text = items[position]
        holder.chip.text = text
        // The term is captured at bind time, so the listener gets exactly the text the chip shows.
        holder.chip.setOnClickListener { listener.onItemClick(text) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popular_search, parent, false)
        // The cast requires the root view of item_popular_search to be a TextView.
        return MyViewHolder(view as TextView)
    }

    class MyViewHolder(val chip: TextView) : RecyclerView.ViewHolder(chip)

    interface topSearchClickListener {
        fun onItemClick(text: String)
    }
}
