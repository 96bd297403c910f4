/*
 * Turns a tapped OneSignal push into navigation. It reads the payload's additional data, then
 * either opens the URL it carries or launches MainActivity with the push type and any artist,
 * playlist and song extras. A payload that has data but no push type is dropped without opening
 * anything.
 */
package com.calrelio.amp_library.notifications.onesignal

import android.content.Intent
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.utils.handlers.AppUtils

class NotificationClickedHandler : OneSignal.NotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenResult) {
        val data = result.notification.payload.additionalData

        // Without additional data the activity is still opened with an empty push type
        val type = if (data != null) {
            // When data exists but lacks the type key, the method returns here, so neither a URL
            // nor the activity is opened.
            data.optString(CONSTANTS.PUSH_TYPE_KEY, null) ?: return
        } else {
            ""
        }

        val resultIntent = Intent(MusicApplication.getInstance(), MainActivity::class.java)
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity. REORDER_TO_FRONT brings a running MainActivity forward instead of stacking
        // another one.
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        resultIntent.putExtra(CONSTANTS.PUSH_TYPE_KEY, type)

        if (data != null) {
            // Unlike the received handler, this match is case-sensitive. If the URL key is
            // missing, control falls through and MainActivity opens with only the type extra.
            if (type.equals(CONSTANTS.PUSH_EXTERNAL_URL)) {
                val url = data.optString(CONSTANTS.PUSH_URL, null)
                if (url != null) {
                    AppUtils.openURL(url)
                    return
                }
            } else {
                // Each key absent from the payload is stored as a null extra.
                resultIntent.putExtra(CONSTANTS.PUSH_ARTIST_ID, data.optString(CONSTANTS.PUSH_ARTIST_ID, null))
                resultIntent.putExtra(CONSTANTS.PUSH_ARTIST_NAME, data.optString(CONSTANTS.PUSH_ARTIST_NAME, null))
                resultIntent.putExtra(CONSTANTS.PUSH_PLAYLIST_ID, data.optString(CONSTANTS.PUSH_PLAYLIST_ID, null))
                resultIntent.putExtra(CONSTANTS.PUSH_PLAYLIST_NAME, data.optString(CONSTANTS.PUSH_PLAYLIST_NAME, null))
                resultIntent.putExtra(CONSTANTS.PUSH_SONG_NAME, data.optString(CONSTANTS.PUSH_SONG_NAME, null))
                resultIntent.putExtra(CONSTANTS.PUSH_SONG_ID, data.optString(CONSTANTS.PUSH_SONG_ID, null))
            }
        }

        MusicApplication.getInstance().startActivity(resultIntent)
    }
}
