package com.calrelio.amp_library.utils

import android.util.Log

/**
 * No analytics service here: each event is written to Logcat under the tag "Analytics".
 */
object AnalyticsManagerIns {

    private const val TAG = "Analytics"

    @JvmStatic
    fun logButtonClick(button: String, event: String) {
        Log.i(TAG, "button_click: $button ($event)")
    }

    @JvmStatic
    fun logDefaultMenu(value: String) {
        Log.i(TAG, "default_menu: $value")
    }

    @JvmStatic
    fun logDynamicAnswer(name: String, value: String?, event: String) {
        Log.i(TAG, "$name: $value ($event)")
    }
}
