package com.calrelio.amp_library.utils

import android.preference.PreferenceManager
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.utils.handlers.AppUtils

class SettingsManager private constructor() {

    /**
     * Whether the navigation bar takes the dark primary colour: the setting "pref_nav_bar"
     * (off by default), from Lollipop on.
     */
    fun canTintNavBar(): Boolean = AppUtils.hasLollipop() &&
            PreferenceManager.getDefaultSharedPreferences(MusicApplication.instance).getBoolean("pref_nav_bar", false)

    companion object {
        private val instance = SettingsManager()

        @JvmStatic
        fun getInstance(): SettingsManager = instance
    }
}
