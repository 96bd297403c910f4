/*
 * Starts the Audience Network SDK at most once per check, passing a new helper instance as the
 * listener whose callback receives the init result.
 */
package com.calrelio.amp_library.ads.fan

import android.content.Context
import com.facebook.ads.AudienceNetworkAds

class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {

    companion object {
        internal fun initialize(context: Context) {
            // Returns without building settings when the SDK already reports itself initialized,
            // so repeated calls add no further listener.
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds
                        .buildInitSettings(context)
                        .withInitListener(AudienceNetworkInitializeHelper())
                        .initialize()
            }
        }
    }

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        // The result message is read but not otherwise used.
        result.message
    }
}
