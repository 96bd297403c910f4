package com.calrelio.amp_library.firebase

object RemoteConfig {

    /**
     * Keys of the remote-config values the app reads. Plain vals, so Java reads them through
     * RemoteConfigIds.INSTANCE.getNATIVE_BANNERS_AFTER().
     */
    object RemoteConfigIds {
        val SOUNDCLOUD_CLIENT_ID = "soundcloud_client_id"
        val NATIVE_BANNERS_AFTER = "native_banners_after"
        val FIRST_NATIVE_BANNERS_AFTER = "first_native_banners_after"
        val GRID_BANNERS_AFTER = "grid_banners_after"
    }
}
