/*
 * Drives MainActivity's navigation drawer, default-page dialog, back handling and search-to-player
 * flow. The default-page pick is stored in Paper under user_country as the picked page's title
 * string. A freshly built activity reads that pick at its start. Search results arrive as an
 * activity result carrying YouTube songs and a position; they load into the controls fragment's
 * player and make the player panel visible.
 */
package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.ui.fragments.app.MarketFragment
import com.calrelio.amp_library.ui.fragments.app.OtherAppsFragment
import com.calrelio.amp_library.ui.fragments.local.MainTabsFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.FavMoodsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.GenreSCCategroyFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.SongsSCFragment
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

    @Test
    fun sectionsOpenFromTheDrawer() {
        val main = main()
        // With nothing stored, the online tabs page opens first.
        assertTrue(main.page is MainTabsFragment)
        val menu = main.findViewById<NavigationView>(R.id.navigation).menu
        // Each drawer item opens its own fragment; nav_online comes last and returns to the start
        // page.
        for ((id, type) in listOf(R.id.nav_genres to GenreSCCategroyFragment::class.java, R.id.nav_fav_moods to FavMoodsSCFragment::class.java,
                R.id.nav_videos to YTTabsFragment::class.java, R.id.nav_store to MarketFragment::class.java,
                R.id.nav_more_apps to OtherAppsFragment::class.java, R.id.nav_online to MainTabsFragment::class.java)) {
            main.section(id, type)
            assertTrue(menu.findItem(id).isChecked)
            // The checked item's title becomes the action bar title.
            assertEquals(menu.findItem(id).title, main.supportActionBar!!.title)
        }
    }

    @Test
    fun defaultPageDialogStoresThePickForTheNextStart() {
        fun options(main: MainActivity): List<RadioButton> {
            // performIdentifierAction runs the drawer item as a tap would, which opens the dialog.
            main.findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(R.id.nav_default_page, 0)
            // The dialog's custom view is a RadioGroup with one button per page.
            val group = (ShadowDialog.getLatestDialog() as MaterialDialog).customView as RadioGroup
            return (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        }
        fun done() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val first = main()
        val options = options(first)
        // With nothing stored, the first option is preselected.
        assertTrue(options[0].isChecked)
        options[2].performClick()
        done()
        // The pick is stored as its page title string, not as an index.
        assertEquals(first.getString(R.string.video_nav_title), Paper.book().read<String>("user_country"))
        // The restart dialog follows; restarting opens the launcher screen.
        done()
        assertEquals(SplashActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        // A fresh activity reads the stored pick and opens the videos page.
        val second = main()
        assertTrue(second.page is YTTabsFragment)
        // The stored pick is preselected; Done without a change keeps it.
        assertTrue(options(second)[2].isChecked)
        done()
        assertEquals(second.getString(R.string.video_nav_title), Paper.book().read<String>("user_country"))
        // Picking option 1 stores the genres page, which the next start opens.
        options(second)[1].performClick()
        done()
        assertTrue(main().page is GenreSCCategroyFragment)
    }

    @Test
    fun backFromAPageReturnsToTheSectionsTabs() {
        val main = main()
        // Opening a mood list replaces the tabs with that list's songs page.
        main.onItemClicked(MoodsData("1001", "3002", "Slow Sunday", "chill"))
        waitFor { main.page is SongsSCFragment && main.page.isResumed }
        main.onBackPressed()
        // Back restores the tabs page; the check waits until its pager has laid out two children
        // again.
        waitFor { (main.page as? MainTabsFragment)?.view?.findViewById<ViewPager>(R.id.pager)?.childCount == 2 }
    }

    @Test
    fun searchResultPlaysInThePlayerPanel() {
        val main = main()
        val panel = main.findViewById<View>(R.id.player_panel)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        // The search flag is set from the menu and stays set until the result comes back.
        assertTrue(main.isSearchInProcess)
        val search = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // A cancelled search clears the flag and leaves the player panel hidden.
        shadowOf(main).receiveResult(search, Activity.RESULT_CANCELED, null)
        assertFalse(main.isSearchInProcess)
        assertEquals(View.GONE, panel.visibility)

        val videos = videos(1, 2, 3)
        // Result extras hold the song list under youtubeSongs and the start index under pos.
        fun searched(pos: Int) = shadowOf(main).receiveResult(search, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("youtubeSongs", videos).putExtra("pos", pos))
        searched(1)
        val controls = main.supportFragmentManager.findFragmentByTag("CONTROLS_FRAGMENT") as YTPlayerControlsFragment
        waitFor { controls.mPlayer?.isPlaying == true }
        // pos 1 picks the second song.
        assertEquals(id(2), controls.YTPlayerUtils.currentSong!!.id)
        assertEquals(View.VISIBLE, panel.visibility)
        // The player's queue page hides its own bar: the page under the player keeps the toolbar.
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // An alpha of 255 means the toolbar background is fully opaque.
        assertEquals(255, Color.alpha((toolbar.background as ColorDrawable).color))
        assertEquals(toolbar.layoutParams.height, main.findViewById<View>(R.id.container).paddingTop)
        // A later result goes to the same player.
        searched(2)
        // pos 2 makes the same controls fragment move to the third song and keep playing.
        waitFor { controls.YTPlayerUtils.currentSong!!.id == id(3) && controls.mPlayer.isPlaying }
    }
}
