package com.calrelio.amp_library.ui.fragments.app

import android.content.Intent
import android.widget.TextView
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
    fun moreAppsListsTheStoredAppsAndOpensTheirLinks() {
        Paper.book().write("moreapps", arrayListOf(MoreApps("Tuner", null, "market://details?id=com.example.tuner"),
                MoreApps("Radio", null, "https://example.com/radio"), MoreApps("Notes", null, "com.example.notes")))
        val main = main()
        val grid = main.section(R.id.nav_more_apps, OtherAppsFragment::class.java).requireView() as RecyclerView
        waitFor { grid.childCount == 3 }
        val links = (0..2).map {
            val cell = grid.findViewHolderForAdapterPosition(it)!!.itemView
            cell.performClick()
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            cell.findViewById<TextView>(R.id.line_two).text.toString() to opened.dataString
        }
        assertEquals(listOf("Tuner" to "https://play.google.com/store/apps/details?id=com.example.tuner",
                "Radio" to "https://example.com/radio", "Notes" to "https://play.google.com/store/apps/details?id=com.example.notes"), links)
    }
}
