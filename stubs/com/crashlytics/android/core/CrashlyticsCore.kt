// Stand-in for Crashlytics' core kit (Fabric): logs to Logcat.
package com.crashlytics.android.core

import android.util.Log

class CrashlyticsCore private constructor() {
    fun log(msg: String) {
        Log.i("Crashlytics", msg)
    }

    companion object {
        private val instance = CrashlyticsCore()

        @JvmStatic
        fun getInstance() = instance
    }
}
