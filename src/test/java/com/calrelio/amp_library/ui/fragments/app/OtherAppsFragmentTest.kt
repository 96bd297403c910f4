/*
 * Checks the more-apps section. Once the app's start-up fetch has stored a non-empty moreapps list
 * in Paper, each of the grid's first three rows opens an ACTION_VIEW intent, and each row's texts
 * are paired with the link it opened.
 */
package com.calrelio.amp_library.ui.fragments.app

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OtherAppsFragmentTest : AppTestCase() {

    @Test
    fun moreAppsListsTheTablesAppsAndOpensTheirPages() {
        // The app's own fetch at start fills the list.
        waitFor { Paper.book().read("moreapps", ArrayList<MoreApps>())!!.isNotEmpty() }
        val main = main()
        val grid = main.section(R.id.nav_more_apps, OtherAppsFragment::class.java).requireView() as RecyclerView
        // Each tap is followed at once by taking the next started activity, so every pair matches
        // the row at positions 0 to 2.
        val links = (0..2).map {
            tapRow(grid, it)
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            texts(grid.findViewHolderForAdapterPosition(it)!!.itemView) to opened.dataString
        }
        assertEquals(listOf(listOf("Pocket Tuner") to "https://play.google.com/store/apps/details?id=com.example.pockettuner",
                listOf("Radio Waves") to "https://play.google.com/store/apps/details?id=com.example.radiowaves",
                listOf("Sleep Sounds") to "https://example.com/sleepsounds"), links)
    }
}
