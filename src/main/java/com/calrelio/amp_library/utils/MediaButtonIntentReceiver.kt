/*
 * Turns a media key broadcast into a MusicService start intent whose action names the command.
 */
package com.calrelio.amp_library.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.calrelio.amp_library.playback.MusicService

/**
 * Hands media-button presses (headset, Bluetooth, the media session's button receiver) to
 * MusicService as its commands.
 */
class MediaButtonIntentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without a KeyEvent extra are ignored.
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        // Only key-down counts, so one press and its release give one command, not two.
        if (event.action != KeyEvent.ACTION_DOWN) return
        // Keys not listed here return without starting the service.
        val command = when (event.keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> MusicService.ACTION_TOGGLE_PAUSE
            KeyEvent.KEYCODE_MEDIA_PLAY -> MusicService.ACTION_PLAY
            // Stop is handled the same as pause.
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> MusicService.ACTION_PAUSE
            KeyEvent.KEYCODE_MEDIA_NEXT -> MusicService.ACTION_NEXT
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> MusicService.ACTION_PREVIOUS
            else -> return
        }
        context.startService(Intent(context, MusicService::class.java).setAction(command))
    }
}
