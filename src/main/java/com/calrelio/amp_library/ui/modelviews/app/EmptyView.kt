package com.calrelio.amp_library.ui.modelviews.app

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.ui.modelviews.local.BaseAdaptableItem

/**
 * A full-width row with a centred message, shown in place of an empty list.
 */
class EmptyView(@StringRes private val textRes: Int) : BaseAdaptableItem<Any, EmptyView.ViewHolder>() {

    private var height = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * The row height in pixels; by default the row wraps its text.
     */
    fun setHeight(height: Int) {
        this.height = height
    }

    override fun getViewType(): Int = 30

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER
        return ViewHolder(textView)
    }

    override fun bindView(holder: ViewHolder) {
        holder.textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        holder.textView.setText(textRes)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
