package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reloads the genres of the fragment it was made for whenever its broadcast arrives.
 */
class GenreSCCategroyReceiver(val fragment: GenreSCCategroyFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        GenreSCCategroyOnReceiveRunnable(this).run()
    }
}
