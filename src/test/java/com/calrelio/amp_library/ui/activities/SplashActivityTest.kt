/*
 * Checks where SplashActivity routes on launch: to ChooseGenreActivity while no favourite-genre
 * list is stored in Paper under SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, and to MainActivity once
 * one is. startFromLauncher builds and sets up a fresh splash activity on each call and returns
 * the intent it started. A single test can therefore launch it repeatedly and watch the routing
 * change as the stored state changes.
 */
package com.calrelio.amp_library.ui.activities

import android.content.Intent
import android.view.View
import android.widget.ListView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.model.MGenre
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : AppTestCase() {

    private fun startFromLauncher(): Intent =
            shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).nextStartedActivity

    @Test
    fun firstRunPicksGenresThenOpensMain() {
        val choose = launch<ChooseGenreActivity>(startFromLauncher())
        val list = choose.findViewById<ListView>(R.id.genre_list)
        // Rows 1 and 3 are picked. The saved list keeps that order, matching entries 1 and 3 of
        // SCData.GetGenresList().
        list.performItemClick(list.getChildAt(1), 1, 1)
        list.performItemClick(list.getChildAt(3), 3, 3)
        choose.findViewById<View>(R.id.done_button).performClick()

        val saved = Paper.book().read<List<MGenre>>(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY)!!
        assertEquals(listOf(SCData.GetGenresList()[1].name, SCData.GetGenresList()[3].name), saved.map { it.name })
        assertEquals(MainActivity::class.java.name, shadowOf(choose).nextStartedActivity.component!!.className)
        // A second launch skips the picker because the choice is now stored.
        assertEquals(MainActivity::class.java.name, startFromLauncher().component!!.className)
    }

    @Test
    fun savedEmptyListOpensThePickerOnlyOnce() {
        // A stored but empty list still sends the first launch to the picker, yet the second
        // launch goes to MainActivity, so the empty list is honoured only once.
        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, ArrayList<MGenre>())
        assertEquals(ChooseGenreActivity::class.java.name, startFromLauncher().component!!.className)
        assertEquals(MainActivity::class.java.name, startFromLauncher().component!!.className)
    }
}
