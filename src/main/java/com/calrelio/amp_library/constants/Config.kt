/*
 * Holds string identifiers in one singleton, covering ad placements, a cast app, product ids for a
 * one-time pass and five subscription periods, and a social profile name. Values are plain vals
 * read through the object.
 */
package com.calrelio.amp_library.constants

import kotlin.jvm.JvmField

object Config {
    val NAME = "name"

    //ADS
    val ADMOB_APP_MUSIC_STREAM = "YOUR_ADMOB_APP_ID"

    //For EU Consent
    val ADMOB_EU_CONSENT_ID = "YOUR_ADMOB_PUBLISHER_ID"

    val STARTUP_INTERSTITIAL_FB = "YOUR_FB_STARTUP_INTERSTITIAL_PLACEMENT_ID"
    val INTERSTITIAL_FB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID"
    val NATIVE_ID_FB = "YOUR_FB_NATIVE_PLACEMENT_ID"
    val NATIVE_BANNER_FB = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID"

    //Admob Native
    val ADMOB_NATIVE_AD = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"

    val CHROMECAST_APP_ID = "YOUR_CHROMECAST_APP_ID"
    /**
     * S_PREMIUM and the five S_PREMIUM_SUBS_* strings are all distinct, so each purchase id
     * matches only its own entry.
     */
    val S_PREMIUM = "musi_paid_app_pass"
    val S_PREMIUM_SUBS_WEEKLY = "musi_paid_weekly_pass"
    val S_PREMIUM_SUBS_MONTHLY = "musi_paid_monthly_pass"
    val S_PREMIUM_SUBS_THREE_MONTH = "musi_paid_three_months_pass"
    val S_PREMIUM_SUBS_SIX_MONTH = "musi_paid_six_months_pass"
    val S_PREMIUM_SUBS_YEAR = "musi_paid_year_pass"

    //Social Media
    @JvmField
    val INSTAGRAM_PROFILE = "example.profile"
}
