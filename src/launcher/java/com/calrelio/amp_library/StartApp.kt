package com.calrelio.amp_library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.calrelio.amp_library.ui.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: launches SplashActivity as the device's launcher would, with the stand-ins running,
 * and prints each screen it reaches with its visible texts. On a first run that is the genre
 * picker; three genres are picked, and a second launch goes straight to MainActivity.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        StandIns.start(RuntimeEnvironment.getApplication())
        println("== First run")
        val choose = follow(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        val genres = choose.findViewById<ListView>(R.id.genre_list)
        for (i in 0..2) genres.performItemClick(genres.getChildAt(i), i, genres.getItemIdAtPosition(i))
        choose.findViewById<View>(R.id.done_button).performClick()
        follow(choose)
        println("== Second run")
        follow(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
    }

    /** Starts the activity [from] started, lets its data arrive, and prints it. */
    private fun follow(from: Activity): Activity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("${from.javaClass.simpleName} -> ${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
        return activity
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
