/*
 * Draws the dividers in onDraw, which runs before the rows are drawn, so the lines sit beneath the
 * row content.
 */
package com.calrelio.amp_library.ui.recyclerview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint

import androidx.recyclerview.widget.RecyclerView

/**
 * A 1dp grey line under every row but the last, starting leftInset pixels from the left edge.
 */
class SimpleDividerItemDecoration @JvmOverloads constructor(context: Context?, private val leftInset: Int = 0) : RecyclerView.ItemDecoration() {

    /**
     * One dp in pixels, e.g. 3 px at density 3.
     */
    private val thickness = (context?.resources ?: Resources.getSystem()).displayMetrics.density

    private val paint = Paint().apply { color = 0x40808080 }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val right = (parent.width - parent.paddingRight).toFloat()
        // childCount - 1 skips the last attached child, which need not be the list's last item;
        // with zero or one child nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // Adding translationY keeps each line under its row while the row moves during an
            // animation.
            val top = child.bottom + child.translationY
            canvas.drawRect(parent.paddingLeft + leftInset.toFloat(), top, right, top + thickness, paint)
        }
    }
}
