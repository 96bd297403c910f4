// Stand-in for AVLoadingIndicatorView: a spinning arc in the indicator colour that fades in and out.
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * Ignores the indicator name and colour attributes given in XML and always draws one white arc
 * until setIndicatorColor is called, unlike the library, which reads those attributes and offers
 * many indicator styles.
 */
class AVLoadingIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val arc = RectF()

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun smoothToShow() {
        animate().cancel()
        alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f).setDuration(FADE_MILLIS)
    }

    fun smoothToHide() {
        animate().cancel()
        animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction { visibility = GONE }
    }

    override fun onDraw(canvas: Canvas) {
        val side = minOf(width, height).toFloat()
        paint.strokeWidth = side / 10
        arc.set(paint.strokeWidth, paint.strokeWidth, side - paint.strokeWidth, side - paint.strokeWidth)
        canvas.drawArc(arc, (SystemClock.uptimeMillis() % 1000) * 0.36f, 270f, false, paint)
        if (visibility == VISIBLE) postInvalidateOnAnimation()
    }

    private companion object {
        const val FADE_MILLIS = 300L
    }
}
