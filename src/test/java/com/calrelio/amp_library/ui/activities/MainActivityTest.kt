package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.MGenre
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.fragments.app.MarketFragment
import com.calrelio.amp_library.ui.fragments.app.OtherAppsFragment
import com.calrelio.amp_library.ui.fragments.local.MainTabsFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.ArtistsTabsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.FavMoodsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.GenreSCCategroyFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.SongsSCFragment
import com.calrelio.amp_library.ui.fragments.youtube.SearchYTFragment
import com.calrelio.amp_library.ui.fragments.youtube.YTPlayerControlsFragment
import com.calrelio.amp_library.ui.fragments.youtube.YTTabsFragment
import com.google.android.material.navigation.NavigationView
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTestCase() {

    private fun main(): MainActivity = launch(Intent(app, MainActivity::class.java))

    private fun MainActivity.page(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    private fun MainActivity.select(id: Int) =
            findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(id, 0)

    @Test
    fun sectionsOpenFromTheDrawer() {
        val main = main()
        assertTrue(main.page() is MainTabsFragment)
        val menu = main.findViewById<NavigationView>(R.id.navigation).menu
        for ((id, page) in listOf(R.id.nav_genres to GenreSCCategroyFragment::class.java, R.id.nav_fav_moods to FavMoodsSCFragment::class.java,
                R.id.nav_videos to YTTabsFragment::class.java, R.id.nav_store to MarketFragment::class.java,
                R.id.nav_more_apps to OtherAppsFragment::class.java, R.id.nav_online to MainTabsFragment::class.java)) {
            main.select(id)
            waitFor { page.isInstance(main.page()) && main.page()!!.isResumed }
            assertTrue(menu.findItem(id).isChecked)
            assertEquals(menu.findItem(id).title, main.supportActionBar!!.title)
        }
    }

    @Test
    fun defaultPageDialogStoresThePickForTheNextStart() {
        fun options(main: MainActivity): List<RadioButton> {
            main.select(R.id.nav_default_page)
            val group = (ShadowDialog.getLatestDialog() as MaterialDialog).customView as RadioGroup
            return (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        }
        fun done() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val first = main()
        var options = options(first)
        assertTrue(options[0].isChecked)
        options[2].performClick()
        done()
        assertEquals(first.getString(R.string.video_nav_title), Paper.book().read<String>("user_country"))
        // The restart dialog follows; restarting opens the launcher screen.
        done()
        assertEquals(SplashActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        val second = main()
        assertTrue(second.page() is YTTabsFragment)
        // The stored pick is preselected; Done without a change keeps it.
        assertTrue(options(second)[2].isChecked)
        done()
        assertEquals(second.getString(R.string.video_nav_title), Paper.book().read<String>("user_country"))
        options = options(second)
        options[1].performClick()
        done()
        assertTrue(main().page() is GenreSCCategroyFragment)
    }

    @Test
    fun pagesOpenOverTheSectionAndBackReturnsToIt() {
        val main = main()
        val song = HttpClient.getInstance().getSongsById("2001").toBlocking().first()
        val pages = listOf<Triple<() -> Unit, Class<*>, String?>>(
                Triple({ main.onItemClicked(SingersInfo("1001", "Aurora Lane", null, "", ""), true) }, ArtistsTabsSCFragment::class.java, null),
                Triple({ main.onItemClicked(0, PlaylistObject("Northern Glow", 3001, false, false, false, listOf(song), ""), true, CONSTANTS.Type.ALBUM) },
                        SongsSCFragment::class.java, "Northern Glow"),
                Triple({ main.onItemClicked(MoodsData("1001", "3002", "Slow Sunday", "chill")) }, SongsSCFragment::class.java, "Slow Sunday"),
                Triple({ main.onItemClicked(MGenre("pop", "Pop", null, null), View(main), null) }, SongsSCFragment::class.java, "Pop"),
                Triple({ main.onItemClicked(YoutubeArtistsData("1001", "GLOBAL", "Aurora Lane")) }, SearchYTFragment::class.java, null),
                Triple({ main.onItemClicked(MGenre("rock", "Rock", null, null)) }, SearchYTFragment::class.java, null))
        for ((open, page, title) in pages) {
            open()
            waitFor { page.isInstance(main.page()) && main.page()!!.isResumed }
            if (title != null) assertEquals(title, main.supportActionBar!!.title)
            main.onBackPressed()
            // The home tabs come back with their pages.
            waitFor { (main.page() as? MainTabsFragment)?.view?.findViewById<ViewPager>(R.id.pager)?.childCount == 2 }
        }
    }

    @Test
    fun searchResultPlaysInThePlayerPanel() {
        val main = main()
        val panel = main.findViewById<View>(R.id.player_panel)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        assertTrue(main.isSearchInProcess)
        val search = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        shadowOf(main).receiveResult(search, Activity.RESULT_CANCELED, null)
        assertFalse(main.isSearchInProcess)
        assertEquals(View.GONE, panel.visibility)

        val videos = ArrayList(HttpClient.getInstance().getYoutubeTracksStatisticsFullByQuery("ytvid000001,ytvid000002,ytvid000003").execute().body()!!.items)
        fun searched(pos: Int) = shadowOf(main).receiveResult(search, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("youtubeSongs", videos).putExtra("pos", pos))
        searched(1)
        val controls = main.supportFragmentManager.findFragmentByTag("CONTROLS_FRAGMENT") as YTPlayerControlsFragment
        waitFor { controls.mPlayer?.isPlaying == true }
        assertEquals("ytvid000002", controls.YTPlayerUtils.currentSong!!.id)
        assertEquals(View.VISIBLE, panel.visibility)
        // A later result goes to the same player.
        searched(2)
        waitFor { controls.YTPlayerUtils.currentSong!!.id == "ytvid000003" && controls.mPlayer.isPlaying }
    }
}
