package com.calrelio.amp_library.format

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.calrelio.amp_library.utils.handlers.ColorUtil

/**
 * Colours the searched prefix in a TextView in the accent colour.
 */
class PrefixHighlighter(context: Context?) {

    /**
     * Highlights, ignoring case, the first place in [view]'s text where a word starts with
     * [prefix]; without such a word, or with no prefix, the text stays as it is.
     */
    fun setText(view: TextView, prefix: CharArray?) {
        if (prefix == null || prefix.isEmpty()) return
        val text = view.text.toString()
        val p = String(prefix)
        for (i in 0..text.length - p.length) {
            if ((i == 0 || !text[i - 1].isLetterOrDigit()) && text.regionMatches(i, p, 0, p.length, true)) {
                val span = SpannableString(text)
                span.setSpan(ForegroundColorSpan(ColorUtil.getAccentColor()), i, i + p.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.text = span
                return
            }
        }
    }
}
