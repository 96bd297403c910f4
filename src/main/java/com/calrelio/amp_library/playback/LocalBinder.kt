/*
 * Binder handed to bound clients that exposes MusicService only through a weak reference, so
 * service can return null after collection.
 */
package com.calrelio.amp_library.playback

import android.content.Context
import android.os.Binder
import java.lang.ref.WeakReference

class LocalBinder(musicService: MusicService, context: Context) : Binder() {

    private val weakReference: WeakReference<MusicService> = WeakReference(musicService)

    val service: MusicService?
        get() = weakReference.get()
}
