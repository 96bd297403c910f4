// Stand-in for Google Mobile Ads' native ad (none is ever served).
package com.google.android.gms.ads.formats

import android.graphics.drawable.Drawable

interface UnifiedNativeAd {
    val headline: String?
    val body: String?
    val callToAction: String?
    val icon: Image?

    interface Image {
        val drawable: Drawable?
    }

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}
