package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.google.android.material.navigation.NavigationView
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

class GenreSCCategroyFragmentTest : AppTestCase() {

    private val genres = SCData.GetGenresList()

    private fun openGenres(main: MainActivity) {
        main.findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(R.id.nav_genres, 0)
        waitFor { main.page() is GenreSCCategroyFragment && main.page().isResumed }
    }

    @Test
    fun genreGridOpensTheGenresChart() {
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        val grid = main.tab<GenreSCCategroyFragment>().view!!
        waitFor { texts(grid).take(2) == listOf("All Music", "Alternative Rock") }
        grid.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(genres.indexOfFirst { it.name == "Pop" })
        waitFor { "Pop" in texts(grid) }
        tap(grid, "Pop")
        // The chart ranks the genre's tracks by plays.
        waitFor { main.page() is SongsSCFragment && texts(main.page().view!!).containsAll(listOf("Summer in Reverse", "Paper Boats")) }
        val chart = texts(main.page().view!!)
        assertEquals(listOf("Summer in Reverse", "Paper Boats"), chart.filter { it == "Summer in Reverse" || it == "Paper Boats" })
        tap(main.page().view!!, "Paper Boats")
        assertEquals("Paper Boats", MusicUtil.getSongName())
    }

    @Test
    fun favouriteGenresReloadOnTheBroadcast() {
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        openGenres(main)
        waitFor { texts(main.page().view!!).containsAll(listOf(app.getString(R.string.no_fav_genre), app.getString(R.string.no_fav_genre_subheading))) }

        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, arrayListOf(genres[3], genres[1]))
        openGenres(main)
        waitFor { texts(main.page().view!!) == listOf("Classical", "Alternative Rock") }
        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, arrayListOf(genres[3], genres[1], genres[4]))
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(BaseFragment.ACTION_FAV_GENRES_CHANGED))
        waitFor { texts(main.page().view!!) == listOf("Classical", "Alternative Rock", "Country") }
    }
}
