package com.calrelio.amp_library.ui.fragments.youtube

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.ui.activities.MainActivity
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** MainActivity opened on its video section, picked as the default page. */
internal fun AppTestCase.openVideos(): MainActivity {
    Paper.book().write("user_country", app.getString(R.string.video_nav_title))
    return launch(Intent(app, MainActivity::class.java))
}

internal val MainActivity.page get() = supportFragmentManager.findFragmentById(R.id.container)
internal val MainActivity.controls get() = supportFragmentManager.findFragmentByTag("CONTROLS_FRAGMENT") as YTPlayerControlsFragment?
internal val YTPlayerControlsFragment.playing get() = YTPlayerUtils.currentSong!!.id

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

internal fun id(n: Int) = "ytvid%06d".format(n)

/** The stand-in server's videos [n], as the YouTube API answers them. */
internal fun videos(vararg n: Int): ArrayList<YoutubeSongStatsItem> =
        ArrayList(HttpClient.getInstance().getYoutubeTracksStatisticsFullByQuery(n.joinToString(",") { id(it) }).execute().body()!!.items)

/** The texts shown under [v]. */
internal fun texts(v: View): List<String> = when {
    !v.isShown -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Scrolls row [i] of [list] into view and taps it. */
internal fun AppTestCase.tapRow(list: RecyclerView, i: Int) {
    list.scrollToPosition(i)
    waitFor { list.findViewHolderForAdapterPosition(i) != null }
    list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    idle()
}

class YTTabsFragmentTest : AppTestCase() {


    private fun titles(tabs: YTTabsFragment) = (0 until tabs.adapter.count).map { tabs.adapter.getPageTitle(it).toString() }

    @Test
    fun videoSectionShowsItsTabsInTheChosenOrder() {
        val main = openVideos()
        val tabs = main.page as YTTabsFragment
        val names = listOf(R.string.spotlight, R.string.artists_title, R.string.genres_title).map(app::getString)
        assertEquals(app.getString(R.string.video_nav_title), main.supportActionBar!!.title)
        assertEquals(names, titles(tabs))
        assertEquals(names, texts(tabs.slidingTabLayout))

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_artists_online", false)
                .putInt("genres_order_online", 0).putInt("spotlight_order_online", 2).commit()
        assertEquals(listOf(names[2], names[0]), titles(openVideos().page as YTTabsFragment))
    }
}
