package com.calrelio.amp_library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import io.paperdb.Paper
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Base of the tests: the app on Robolectric with the stand-ins of stubs/ running and no data stored before it started. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase {

    val app: MusicApplication get() = RuntimeEnvironment.getApplication() as MusicApplication

    @Before
    fun startStandIns() {
        StandIns.start(app)
    }

    /** Paper keeps its books in a static map: forgotten, the next test's app opens one in its own files dir. */
    @After
    fun forgetPaperBooks() {
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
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
