package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Intent
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.ui.activities.MainActivity
import com.google.android.material.navigation.NavigationView
import io.paperdb.Paper
import org.junit.Test

class FavMoodsSCFragmentTest : AppTestCase() {

    private fun openFavourites(): MainActivity {
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        main.findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(R.id.nav_fav_moods, 0)
        waitFor { main.page() is FavMoodsSCFragment && main.page().isResumed }
        return main
    }

    @Test
    fun favouriteMoodsOpenTheirSongs() {
        Paper.book().write("FAVOURTE_MOODS_DATA", arrayListOf(MoodsData("1004", "3008", "Power Hour", "workout"),
                MoodsData("1", "9999", "Gone", "chill")))
        val main = openFavourites()
        waitFor { texts(main.page().view!!).containsAll(listOf("Power Hour", "Gone")) }
        tap(main.page().view!!, "Power Hour")
        waitFor { main.page() is SongsSCFragment && "Glass Garden" in texts(main.page().view!!) }
        // A playlist the server does not know shows the empty state.
        main.onBackPressed()
        waitFor { main.page() is FavMoodsSCFragment && "Gone" in texts(main.page().view!!) }
        tap(main.page().view!!, "Gone")
        waitFor { main.page() is SongsSCFragment && app.getString(R.string.no_info_found) in texts(main.page().view!!) }
    }

    @Test
    fun noFavouriteMoodShowsTheEmptyState() {
        val main = openFavourites()
        waitFor { texts(main.page().view!!).containsAll(listOf(app.getString(R.string.no_fav_playlist), app.getString(R.string.no_fav_playlist_subheading))) }
    }
}
