package com.calrelio.amp_library.ui.adapters.app

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * A native ad row (layout unified_ad) whose ad view already knows its asset views. The container
 * stays hidden until an ad loads.
 */
class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val adView: UnifiedNativeAdView = view.findViewById(R.id.ad_view)

    val container: View? = view.findViewById(R.id.ad_container)

    init {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
    }
}
