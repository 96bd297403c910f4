package com.calrelio.amp_library.ui.recyclerview

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of spacing dp between the cells of a GridLayoutManager grid, and around it when
 * includeEdge is set. Without a context the system display density converts the dp.
 */
class GridDividerDecoration(context: Context?, spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    private val spacingPx = Math.round(spacing * (context?.resources ?: Resources.getSystem()).displayMetrics.density)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager as? GridLayoutManager
        if (position == RecyclerView.NO_POSITION || layoutManager == null) {
            return
        }
        val spanCount = layoutManager.spanCount
        val column = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
        val firstRow = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount) == 0
        // Each cell gives up the same total width, so all columns stay equally wide.
        if (includeEdge) {
            outRect.left = spacingPx - column * spacingPx / spanCount
            outRect.right = (column + 1) * spacingPx / spanCount
            if (firstRow) outRect.top = spacingPx
            outRect.bottom = spacingPx
        } else {
            outRect.left = column * spacingPx / spanCount
            outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
            if (!firstRow) outRect.top = spacingPx
        }
    }
}
