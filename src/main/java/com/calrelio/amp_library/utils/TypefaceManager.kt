package com.calrelio.amp_library.utils

import android.graphics.Typeface
import com.calrelio.amp_library.MusicApplication

/**
 * Fonts read from the root of the assets by file name, each loaded once.
 */
class TypefaceManager private constructor() {

    private val typefaces = HashMap<String, Typeface>()

    fun getTypeface(name: String): Typeface =
        typefaces.getOrPut(name) { Typeface.createFromAsset(MusicApplication.instance.assets, name) }

    companion object {
        private val instance = TypefaceManager()

        @JvmStatic
        fun getInstance(): TypefaceManager = instance
    }
}
