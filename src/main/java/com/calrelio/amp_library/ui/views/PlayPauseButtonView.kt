/*
 * Draws a play or pause icon inside a ring, sized to the view's smaller side and centred in it.
 * The play flag is the only state: toggle flips it and invalidates, isPlay reads it, and setColor
 * changes the one paint used for both ring and icon. onDraw rebuilds a single reused Path from the
 * flag on every draw.
 */
package com.calrelio.amp_library.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A round button drawing a play triangle or two pause bars in its colour. It starts on play.
 */
class PlayPauseButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * Reused across draws; onDraw resets it before each use.
     */
    private val path = Path()
    private var play = true

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * True while the play icon shows.
     */
    fun isPlay(): Boolean {
        return play
    }

    /**
     * Switches to the other icon, then runs onToggled if given.
     */
    fun toggle(onToggled: Runnable?) {
        // The flag flips before the callback runs, so isPlay inside onToggled already reports the
        // new icon.
        play = !play
        invalidate()
        onToggled?.run()
    }

    override fun onDraw(canvas: Canvas) {
        // For a 200x100 view: size 100, left 50, top 0, stroke width 5, ring radius 45.
        val size = minOf(width, height).toFloat()
        val left = (width - size) / 2
        val top = (height - size) / 2
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = size / 20
        canvas.drawCircle(width / 2f, height / 2f, size / 2 - paint.strokeWidth, paint)
        paint.style = Paint.Style.FILL
        path.reset()
        if (play) {
            path.moveTo(left + size * 0.38f, top + size * 0.28f)
            path.lineTo(left + size * 0.72f, top + size * 0.5f)
            path.lineTo(left + size * 0.38f, top + size * 0.72f)
            path.close()
        } else {
            path.addRect(left + size * 0.34f, top + size * 0.3f, left + size * 0.45f, top + size * 0.7f, Path.Direction.CW)
            path.addRect(left + size * 0.55f, top + size * 0.3f, left + size * 0.66f, top + size * 0.7f, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }
}
