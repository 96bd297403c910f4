package com.calrelio.amp_library

import android.app.Activity
import android.app.Application
import android.content.Context
import com.calrelio.amp_library.ads.fan.AudienceNetworkInitializeHelper
import com.calrelio.amp_library.aws.GetMoreApps
import com.calrelio.amp_library.aws.GetPlaylists
import com.calrelio.amp_library.aws.GetSCTopChartsCountries
import com.calrelio.amp_library.aws.GetYTArtists
import com.calrelio.amp_library.aws.GetYTTopTracks
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.Config
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.StoreItem
import com.calrelio.amp_library.notifications.onesignal.NotificationClickedHandler
import com.calrelio.amp_library.notifications.onesignal.NotificationReceiverHandler
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.stubs.billing.BillingStandIn
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.onesignal.OneSignal
import io.paperdb.Paper

class MusicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Paper.init(this)
        // No ad slot is reserved in lists unless the remote config asks for one.
        FirebaseRemoteConfig.getInstance().setDefaults(mapOf<String, Any>(
                RemoteConfigIds.NATIVE_BANNERS_AFTER to "0",
                RemoteConfigIds.FIRST_NATIVE_BANNERS_AFTER to "0",
                RemoteConfigIds.GRID_BANNERS_AFTER to "0"))
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(NotificationClickedHandler())
                .setNotificationReceivedHandler(NotificationReceiverHandler())
                .init()
        AudienceNetworkInitializeHelper.initialize(this)
        fetchSoundCloudData(this)
        background { GetMoreApps(this).queryMoreAppsAWS() }
        // The store lists the upgrades as the billing service details them.
        Paper.book().write("store_items", ArrayList(BillingStandIn.productDetails(premiumIds).map { StoreItem(it.productId, it.title, it.price) }))
    }

    /**
     * Native banners may show in lists only while ads are on and no upgrade is bought; the ad
     * stand-in never fills one.
     */
    fun showNativeBannerListAdValidation(activity: Activity?, inList: Boolean): Boolean {
        return CONSTANTS.ADS_DATA.SHOW_ADS && premiumIds.none { BillingStandIn.isPurchased(it) }
    }

    /** The upgrades on sale: the one-off purchase and the subscriptions. */
    private val premiumIds = listOf(Config.S_PREMIUM, Config.S_PREMIUM_SUBS_WEEKLY, Config.S_PREMIUM_SUBS_MONTHLY,
            Config.S_PREMIUM_SUBS_THREE_MONTH, Config.S_PREMIUM_SUBS_SIX_MONTH, Config.S_PREMIUM_SUBS_YEAR)

    companion object {

        /** Java reads the static field; the getter is renamed to leave getInstance() free. */
        @get:JvmName("instanceProperty")
        lateinit var instance: MusicApplication

        fun getInstance(): MusicApplication = instance

        var isAppMusicPlayer = false
        var isSoundCloudEnable = true
        var isYouTubeEnable = true

        /** The AWS loaders block while their client starts, so each is built off the main thread. */
        private fun background(task: () -> Unit) {
            Thread { task() }.start()
        }

        fun fetchYouTubeData(context: Context) {
            fetchYouTubeArtistsData(context)
            fetchYouTubeTopCountries(context)
        }

        fun fetchYouTubeArtistsData(context: Context) {
            background { GetYTArtists(context).queryArtistsAWS(AppUtils.getCountryCode(context)) }
        }

        fun fetchYouTubeTopCountries(context: Context) {
            background { GetYTTopTracks(context).queryYtTopCountries() }
        }

        /** The charts region, the moods and the stored artists. */
        fun fetchSoundCloudData(context: Context) {
            background { GetSCTopChartsCountries(context).queryCountriesAWS(AppUtils.getCountryCode(context)) }
            fetchSoundCloudDataMoods(context, true)
            fetchSoundCloudDataArtists(context, true)
        }

        /** Without [force] the moods are fetched only when none are stored. */
        fun fetchSoundCloudDataMoods(context: Context?, force: Boolean) {
            if (context == null) return
            if (force || Paper.book().read("mood_types", ArrayList<MoodTypes>())!!.isEmpty())
                background { GetPlaylists(context).queryPlaylistType() }
        }

        /**
         * Fetches the details of the stored artists by id; without [force] only those whose details
         * are missing, as ArtistsSCAdapter does for one.
         */
        fun fetchSoundCloudDataArtists(context: Context, force: Boolean) {
            background {
                for (key in arrayOf("artists", "favorites_artists")) {
                    val artists = Paper.book().read(key, ArrayList<SingersInfo>())!!
                    for (artist in artists) {
                        if (!force && !artist.picture.isNullOrEmpty() && artist.followers != -1 && artist.permalink_url != "") continue
                        try {
                            val result = HttpClient.getInstance().getArtistById(artist.singerId).toBlocking().first()
                            artist.singerName = if (result.full_name.isNullOrEmpty()) result.username else result.full_name
                            artist.picture = result.avatar_url
                            artist.followers = result.followers_count
                            artist.permalink_url = result.permalink_url
                        } catch (e: Exception) {
                            artist.picture = "na"
                        }
                    }
                    if (artists.isNotEmpty()) Paper.book().write(key, artists)
                }
            }
        }
    }
}
