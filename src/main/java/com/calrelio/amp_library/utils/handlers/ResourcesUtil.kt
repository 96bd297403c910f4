/*
 * Converts dp to whole pixels with the application's display metrics; toInt drops the fraction, so
 * 1.5 px becomes 1.
 */
package com.calrelio.amp_library.utils.handlers

import android.util.TypedValue
import com.calrelio.amp_library.MusicApplication

object ResourcesUtil {

    /**
     * [dp] in pixels of this screen.
     */
    @JvmStatic
    fun toPixels(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MusicApplication.instance.resources.displayMetrics).toInt()
}
