/*
 * Base for the local library rows: subclasses supply the two text lines, and this class inflates
 * item_playlist, finds its three views and fills them. lineTwo gets the row view so a subclass can
 * reach resources. Every bind hides the overflow button, so a subclass that wants it must show it
 * after calling super.bindView.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.utils.getLayoutInflater

/**
 * A two-line row of the local library (layout item_playlist). The overflow button stays hidden:
 * local items have no menu, unless a subclass shows it.
 */
abstract class MultiItemView<T> : BaseAdaptableItem<T, MultiItemView.ViewHolder>() {

    abstract fun lineOne(): String?

    abstract fun lineTwo(view: View): String?

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(inflate(parent))

    override fun bindView(holder: ViewHolder) {
        holder.lineOne.text = lineOne()
        holder.lineTwo.text = lineTwo(holder.itemView)
        holder.overflowButton.visibility = View.GONE
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout without one of these ids fail when the holder is built rather than
         * later at bind.
         */
        val lineOne = itemView.findViewById<TextView>(R.id.line_one)!!
        val lineTwo = itemView.findViewById<TextView>(R.id.line_two)!!
        val overflowButton = itemView.findViewById<View>(R.id.btn_overflow)!!
    }

    companion object {
        fun inflate(parent: ViewGroup): View = getLayoutInflater(parent.context).inflate(R.layout.item_playlist, parent, false)
    }
}
