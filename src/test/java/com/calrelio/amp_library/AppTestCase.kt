package com.calrelio.amp_library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.shadows.ShadowDialog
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
     * Paper, LocalBroadcastManager and MusicUtil keep static state: forgotten, the next test's app
     * opens Paper in its own files dir, its screens get broadcasts alone and it plays in order.
     */
    @After
    fun forgetStaticState() {
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        if (MusicUtil.shuffleMode != MusicUtil.SHUFFLE_OFF) MusicUtil.toggleShuffleMode()
        while (MusicUtil.repeatMode != MusicUtil.REPEAT_OFF) MusicUtil.cycleRepeat()
    }

    /** Runs the main looper until [done] holds, letting background work and the stand-in server answer. */
    fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Builds, starts and resumes the activity [intent] names, as the system would. */
    fun <T : Activity> launch(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Waits for the fetches the app's start runs on its own threads, then empties Paper again. */
    fun startFetchesDone() {
        for (i in 0 until 100) Thread.getAllStackTraces().keys.firstOrNull { it.isAlive && Regex("Thread-\\d+").matches(it.name) }?.join(100) ?: break
        Paper.book().destroy()
    }

    fun main(): MainActivity = launch(Intent(app, MainActivity::class.java))

    /** The page MainActivity shows. */
    val MainActivity.page: Fragment get() = supportFragmentManager.findFragmentById(R.id.container)!!

    /** Opens the drawer's section [id]; answers its page, a [type], once resumed. */
    fun <T : Fragment> MainActivity.section(id: Int, type: Class<T>): T {
        findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(id, 0)
        waitFor { type.isInstance(page) && page.isResumed }
        return type.cast(page)!!
    }

    /** The texts shown under [v]. */
    fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The innermost view under [root] that holds the shown [text] and has [holds]. */
    private fun around(root: View, text: String, holds: (View) -> Boolean): View {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root)!!
        while (!holds(v)) v = v.parent as View
        return v
    }

    /** Clicks the clickable view that holds the shown [text] under [root]. */
    fun tap(root: View, text: String) {
        around(root, text) { it.hasOnClickListeners() }.performClick()
    }

    /** Taps the favourite button of the tile that shows [text] under [root]; answers whether it shows it marked now. */
    fun tapFavourite(root: View, text: String): Boolean {
        val button = around(root, text) { it.findViewById<View>(R.id.fav_btn) != null }.findViewById<ImageView>(R.id.fav_btn)
        button.performClick()
        return shadowOf(button.drawable).createdFromResId == R.drawable.ic_heart_filled_
    }

    /** Scrolls row [i] of [list] into view and taps it. */
    fun tapRow(list: RecyclerView, i: Int) {
        list.scrollToPosition(i)
        waitFor { list.findViewHolderForAdapterPosition(i) != null }
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    /** Taps [row]'s overflow button, then "Add to playlist"; answers the playlist dialog. */
    fun addToPlaylist(row: View): MaterialDialog {
        row.findViewById<View>(R.id.btn_overflow).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        menu.performItemClick(menu, 0, 0)
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    /** Taps the playlist [dialog]'s "New playlist", names it [name] and confirms. */
    fun newPlaylist(dialog: MaterialDialog, name: String) {
        dialog.getActionButton(DialogAction.NEUTRAL).performClick()
        val input = ShadowDialog.getLatestDialog() as MaterialDialog
        input.inputEditText!!.setText(name)
        input.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
    }

    /** The names of the playlists [dialog] offers. */
    fun offered(dialog: MaterialDialog): List<String> {
        idle()
        return (0 until dialog.recyclerView.childCount).map { dialog.recyclerView.getChildAt(it).findViewById<TextView>(R.id.playlistName).text.toString() }
    }

    /** The id of the stand-in server's video [n]. */
    fun id(n: Int) = "ytvid%06d".format(n)

    /** The stand-in server's videos [n], as the YouTube API answers them. */
    fun videos(vararg n: Int): ArrayList<YoutubeSongStatsItem> =
            ArrayList(HttpClient.getInstance().getYoutubeTracksStatisticsFullByQuery(n.joinToString(",") { id(it) }).execute().body()!!.items)
}
