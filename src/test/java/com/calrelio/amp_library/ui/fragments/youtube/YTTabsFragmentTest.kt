/*
 * Checks the video section's tab strip and holds helpers the other video tests share. openVideos
 * stores the video section's title under user_country before building MainActivity. controls gives
 * null when no fragment has the tag and throws if one of another type does. playing throws when no
 * video is current.
 */
package com.calrelio.amp_library.ui.fragments.youtube

import android.preference.PreferenceManager
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.MainActivity
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

/** MainActivity opened on its video section, picked as the default page. */
internal fun AppTestCase.openVideos(): MainActivity {
    Paper.book().write("user_country", app.getString(R.string.video_nav_title))
    return main()
}

internal val MainActivity.controls get() = supportFragmentManager.findFragmentByTag("CONTROLS_FRAGMENT") as YTPlayerControlsFragment?
internal val YTPlayerControlsFragment.playing get() = YTPlayerUtils.currentSong!!.id

class YTTabsFragmentTest : AppTestCase() {

    private fun tabs() = texts((openVideos().page as YTTabsFragment).slidingTabLayout)

    @Test
    fun videoSectionShowsItsTabsInTheChosenOrder() {
        val names = listOf(R.string.spotlight, R.string.artists_title, R.string.genres_title).map(app::getString)
        assertEquals(names, tabs())
        // Hiding artists and giving genres order 0 and spotlight order 2 leaves Genres, then
        // Spotlight.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_artists_online", false)
                .putInt("genres_order_online", 0).putInt("spotlight_order_online", 2).commit()
        assertEquals(listOf(names[2], names[0]), tabs())
    }
}
