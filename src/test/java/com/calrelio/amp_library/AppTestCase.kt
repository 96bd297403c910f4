package com.calrelio.amp_library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.paperdb.Paper
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Base of the tests: the app on Robolectric with the stand-ins of stubs/ running and no data stored before it started. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase {

    val app: MusicApplication get() = RuntimeEnvironment.getApplication() as MusicApplication

    /** A frame takes 1 ms, so that idling does not play the YouTube player's 10 ms clock ahead. */
    @Before
    fun startStandIns() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
        StandIns.start(app)
    }

    /**
     * Paper and LocalBroadcastManager keep static state: forgotten, the next test's app opens Paper
     * in its own files dir and its screens get broadcasts alone.
     */
    @After
    fun forgetStaticState() {
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds, letting background work and the stand-in server answer. */
    fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    /** Builds, starts and resumes the activity [intent] names, as the system would. */
    fun <T : Activity> launch(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}
