/*
 * Follows one mood through the favourite-moods section. tapFavourite marks it from the moods tab,
 * with true asserted, and later unmarks it, with false asserted. The favourites section lists the
 * mood and opens its songs in SongsSCFragment. In between, the test rewrites the
 * FAVOURTE_MOODS_DATA list in Paper while a mood's songs are on top, to show that each back
 * navigation redraws the favourites from what is stored. The original list is written back before
 * unmarking.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.ui.fragments.local.MainTabsFragment
import io.paperdb.Paper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FavMoodsSCFragmentTest : AppTestCase() {

    @Test
    fun aMoodMarkedFavouriteOpensFromFavouriteMoodsUntilUnmarked() {
        val main = main()
        waitFor { "Evening Calm" in texts(main.tab<MoodsSCFragment>().view!!) }
        assertTrue(tapFavourite(main.tab<MoodsSCFragment>().view!!, "Evening Calm"))
        val favourites = main.section(R.id.nav_fav_moods, FavMoodsSCFragment::class.java).view!!
        waitFor { "Evening Calm" in texts(favourites) }
        tap(favourites, "Evening Calm")
        waitFor { main.page is SongsSCFragment && "Paper Satellites" in texts(main.page.view!!) }

        // Changed elsewhere while a mood's songs show: each return shows the list as saved.
        val saved = Paper.book().read<ArrayList<MoodsData>>("FAVOURTE_MOODS_DATA")!!
        // An empty stored list must show no_fav_playlist on return.
        Paper.book().write("FAVOURTE_MOODS_DATA", ArrayList<MoodsData>())
        main.onBackPressed()
        waitFor { main.page is FavMoodsSCFragment && app.getString(R.string.no_fav_playlist) in texts(main.page.view!!) }
        // Opens the saved mood again to put a songs page on top before the second rewrite.
        main.onItemClicked(saved[0])
        // Only the added mood's name is checked on return, next to the saved one.
        Paper.book().write("FAVOURTE_MOODS_DATA", arrayListOf(saved[0], MoodsData("0", "0", "Slow Sunday", "0")))
        main.onBackPressed()
        waitFor { main.page is FavMoodsSCFragment && texts(main.page.view!!).containsAll(listOf("Evening Calm", "Slow Sunday")) }
        // Restored so the unmark step below acts on the original favourite.
        Paper.book().write("FAVOURTE_MOODS_DATA", saved)

        // Unmarked, it is gone: the empty state shows.
        main.section(R.id.nav_online, MainTabsFragment::class.java)
        waitFor { "Evening Calm" in texts(main.tab<MoodsSCFragment>().view!!) }
        assertFalse(tapFavourite(main.tab<MoodsSCFragment>().view!!, "Evening Calm"))
        val empty = main.section(R.id.nav_fav_moods, FavMoodsSCFragment::class.java).view!!
        // With the mood unmarked, the section shows both empty-state texts.
        waitFor { texts(empty).containsAll(listOf(app.getString(R.string.no_fav_playlist), app.getString(R.string.no_fav_playlist_subheading))) }
    }
}
