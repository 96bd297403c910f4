// Stand-in for Facebook Audience Network's start-up: serves no ads, initialisation reports done.
package com.facebook.ads

import android.content.Context

/**
 * Initialisation does no work here: initialize sets the flag and calls the listener before it
 * returns, while Audience Network initialises in the background and reports later.
 */
object AudienceNetworkAds {
    private var initialized = false

    fun isInitialized(context: Context) = initialized

    fun buildInitSettings(context: Context) = InitSettingsBuilder()

    interface InitListener {
        fun onInitialized(result: InitResult)
    }

    class InitResult(val message: String)

    class InitSettingsBuilder {
        private var listener: InitListener? = null

        fun withInitListener(listener: InitListener) = apply { this.listener = listener }

        fun initialize() {
            initialized = true
            listener?.onInitialized(InitResult("Initialized"))
        }
    }
}
