package com.calrelio.amp_library.utils.handlers

import android.content.Context
import java.util.Locale

object StringUtils {

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    @JvmStatic
    fun makeTimeString(context: Context?, seconds: Int): String {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }

    /**
     * Sort key of a name: lower case, without a leading "the", "an" or "a" and without leading
     * characters that are neither letters nor digits. Null gives "".
     */
    @JvmStatic
    fun keyFor(text: String?): String {
        var key = text?.trim()?.lowercase(Locale.getDefault()) ?: return ""
        for (article in arrayOf("the ", "an ", "a ")) {
            if (key.startsWith(article)) {
                key = key.substring(article.length)
                break
            }
        }
        return key.trimStart { !it.isLetterOrDigit() }
    }
}
