// Stand-in for Crashlytics (Fabric): logs to Logcat.
package com.crashlytics.android

import com.crashlytics.android.core.CrashlyticsCore

object Crashlytics {
    @JvmStatic
    fun log(msg: String) = CrashlyticsCore.getInstance().log(msg)
}
