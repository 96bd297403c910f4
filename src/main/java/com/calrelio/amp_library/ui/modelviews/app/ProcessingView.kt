/*
 * Builds a loading row for a RecyclerView: a full-width frame, as tall as its content, holding one
 * ProgressBar centred inside it.
 */
package com.calrelio.amp_library.ui.modelviews.app

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.ui.modelviews.local.BaseAdaptableItem

/**
 * A full-width row with a spinner, shown while a list is loading.
 */
class ProcessingView : BaseAdaptableItem<Any, ProcessingView.ViewHolder>() {

    override fun getViewType(): Int = 31

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val frame = FrameLayout(parent.context)
        // RecyclerView.LayoutParams because the frame is the row itself, and its full width is
        // what lets the centre gravity put the spinner mid-row.
        frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frame.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return ViewHolder(frame)
    }

    class ViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView)
}
