/*
 * Reacts to an incoming OneSignal push by clearing and refetching cached remote data. The push
 * type in the payload's additional data selects whether YouTube data, SoundCloud artists,
 * SoundCloud moods or all SoundCloud data is refreshed through MusicApplication. A push with no
 * additional data, no type, or a type that matches none of the four constants does nothing.
 */
package com.calrelio.amp_library.notifications.onesignal

import com.onesignal.OSNotification
import com.onesignal.OneSignal
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.paper.PaperBookUtils

class NotificationReceiverHandler : OneSignal.NotificationReceivedHandler {

    override fun notificationReceived(notification: OSNotification) {
        val payload = notification.payload.additionalData
        if (payload != null) {
            // A missing type key ends handling, just as a null payload skips it above.
            val type = payload.optString(CONSTANTS.PUSH_TYPE_KEY, null) ?: return

            // Types are compared ignoring case. Each branch clears the stored data before fetching
            // it again; the artists keep their list and lose only their details.
            if (type.equals(CONSTANTS.NOTIFICATION_TYPES.UPDATE_YOUTUBE_DATA, ignoreCase = true)) {
                PaperBookUtils.clearYouTubeData()
                MusicApplication.fetchYouTubeData(MusicApplication.getInstance())
            } else if (type.equals(CONSTANTS.NOTIFICATION_TYPES.UPDATE_SOUNDCLOUD_ARTISTS, ignoreCase = true)) {
                PaperBookUtils.clearSoundCloudArtists()
                // The artist and mood fetches both pass false; the combined SoundCloud refresh
                // below uses a call without that flag.
                MusicApplication.fetchSoundCloudDataArtists(MusicApplication.getInstance(), false)
            } else if (type.equals(CONSTANTS.NOTIFICATION_TYPES.UPDATE_SOUNDCLOUD_MOODS, ignoreCase = true)) {
                PaperBookUtils.clearSoundCloudMoods()
                MusicApplication.fetchSoundCloudDataMoods(MusicApplication.getInstance(), false)
            } else if (type.equals(CONSTANTS.NOTIFICATION_TYPES.UPDATE_SOUNDCLOUD_DATA, ignoreCase = true)) {
                PaperBookUtils.clearSoundCloudData()
                // The chain is exclusive, so one push triggers at most one clear-and-refetch, and
                // this broadest case runs only when no narrower type matched.
                MusicApplication.fetchSoundCloudData(MusicApplication.getInstance())
            }
        }
    }
}
