package com.calrelio.amp_library.ui.fragments.soundcloud

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Moods.MoodsData
import io.paperdb.Paper
import org.junit.Test

class FavMoodsSCFragmentTest : AppTestCase() {

    @Test
    fun favouriteMoodsOpenTheirSongs() {
        Paper.book().write("FAVOURTE_MOODS_DATA", arrayListOf(MoodsData("1004", "3008", "Power Hour", "workout")))
        val main = main()
        val favourites = main.section(R.id.nav_fav_moods, FavMoodsSCFragment::class.java).view!!
        waitFor { "Power Hour" in texts(favourites) }
        tap(favourites, "Power Hour")
        waitFor { main.page is SongsSCFragment && "Glass Garden" in texts(main.page.view!!) }
    }

    @Test
    fun noFavouriteMoodShowsTheEmptyState() {
        val favourites = main().section(R.id.nav_fav_moods, FavMoodsSCFragment::class.java).view!!
        waitFor { texts(favourites).containsAll(listOf(app.getString(R.string.no_fav_playlist), app.getString(R.string.no_fav_playlist_subheading))) }
    }
}
