package com.calrelio.amp_library.utils.handlers

import android.content.Context
import com.calrelio.amp_library.MusicApplication

object ActionBarUtil {

    /**
     * The system status bar height in pixels, 24dp where the system gives none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Float {
        val res = (context ?: MusicApplication.instance).resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimension(id) else 24 * res.displayMetrics.density
    }
}
