/*
 * Covers the SoundCloud genre grid on the main tabs and the favourite-genres section, which reads
 * SCData.FAVOURTE_GENRE_ONLINE_CATEGROY from Paper. The grid opens a genre's chart as
 * SongsSCFragment. The section shows stored genres in stored order, reloads on the
 * ACTION_FAV_GENRES_CHANGED local broadcast, and on each return from a chart reflects whatever the
 * store holds at that moment.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import io.paperdb.Paper
import org.junit.Test

class GenreSCCategroyFragmentTest : AppTestCase() {

    /**
     * The fixed genre list; entries 1, 3 and 4 are used below by position.
     */
    private val genres = SCData.GetGenresList()

    @Test
    fun genreGridOpensTheGenresChart() {
        val main = main()
        val grid = main.tab<GenreSCCategroyFragment>().view!!
        waitFor { texts(grid).take(2) == listOf("All Music", "Alternative Rock") }
        // Pop's index comes from the same list and is scrolled to, since only rows near the screen
        // are laid out.
        grid.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(genres.indexOfFirst { it.name == "Pop" })
        waitFor { "Pop" in texts(grid) }
        tap(grid, "Pop")
        waitFor { main.page is SongsSCFragment && "Paper Boats" in texts(main.page.view!!) }
    }

    @Test
    fun favouriteGenresReloadOnTheBroadcast() {
        val main = main()
        fun shown() = texts(main.page.view!!)
        main.section(R.id.nav_genres, GenreSCCategroyFragment::class.java)
        // With nothing stored, the section shows the no_fav_genre heading and subheading.
        waitFor { shown().containsAll(listOf(app.getString(R.string.no_fav_genre), app.getString(R.string.no_fav_genre_subheading))) }

        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, arrayListOf(genres[3], genres[1]))
        // Opening the section again after the write shows both genres in written order, 3 then 1.
        main.section(R.id.nav_genres, GenreSCCategroyFragment::class.java)
        waitFor { shown() == listOf("Classical", "Alternative Rock") }
        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, arrayListOf(genres[3], genres[1], genres[4]))
        // The section reloads on this broadcast and then shows all three genres in written order.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(BaseFragment.ACTION_FAV_GENRES_CHANGED))
        waitFor { shown() == listOf("Classical", "Alternative Rock", "Country") }

        // Emptied, then filled again, while a chart shows: each return shows the list alone.
        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, arrayListOf<Any>())
        // The store is already empty when Classical is tapped, so the emptied list shows only
        // after back.
        tap(main.page.view!!, "Classical")
        waitFor { main.page is SongsSCFragment }
        main.onBackPressed()
        waitFor { shown() == listOf(app.getString(R.string.no_fav_genre), app.getString(R.string.no_fav_genre_subheading)) }
        Paper.book().write(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY, arrayListOf(genres[4]))
        // Country's chart is opened directly through onItemClicked after the store is changed, so
        // the return must show Country alone.
        main.onItemClicked(genres[4], main.page.view!!, null)
        waitFor { main.page is SongsSCFragment }
        main.onBackPressed()
        waitFor { shown() == listOf("Country") }
    }
}
