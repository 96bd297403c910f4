package com.calrelio.amp_library.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

/**
 * An image button in a list row that never scrolls its list: focusing it does not bring it on screen.
 */
class NonScrollingImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs) {

    override fun requestRectangleOnScreen(rectangle: Rect?, immediate: Boolean): Boolean {
        return false
    }
}
