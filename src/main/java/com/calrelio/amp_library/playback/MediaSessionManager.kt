/*
 * Owns the app's MediaSessionCompat. The constructor creates the session, tags it with the app
 * name and routes it to MediaButtonIntentReceiver, enabling media-button and transport-control
 * handling. Callers then toggle it with setActive and end it with destroy.
 */
package com.calrelio.amp_library.playback

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.calrelio.amp_library.R
import com.calrelio.amp_library.utils.MediaButtonIntentReceiver

class MediaSessionManager {

    private val context: Context

    val mediaSession: MediaSessionCompat

    val sessionToken: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    fun setActive(active: Boolean) {
        mediaSession.isActive = active
    }

    fun destroy() {
        mediaSession.release()
    }

    constructor(context: Context) {
        // Only the application context is stored, though the session below is built with the
        // context passed in.
        this.context = context.applicationContext

        val mediaButtonReceiverComponentName = ComponentName(context.packageName, MediaButtonIntentReceiver::class.java.name)
        mediaSession = MediaSessionCompat(context, context.resources.getString(R.string.app_name), mediaButtonReceiverComponentName, null)
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
    }

    companion object {
        private const val TAG = "MediaSessionManager"
        const val SHUFFLE_ACTION = "ACTION_SHUFFLE"
    }
}
