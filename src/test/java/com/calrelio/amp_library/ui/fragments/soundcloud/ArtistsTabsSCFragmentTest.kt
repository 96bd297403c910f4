/*
 * Exercises the SoundCloud artist page that MainActivity.onItemClicked opens. Its child fragments
 * are its tabs, told apart by their type argument, and the tests poll each tab's texts as its
 * fetch completes. The tests cover navigating into a playlist and a related artist, related-artist
 * row binding, paging by next_page_href, empty and offline states, and recreation with two artist
 * pages stacked. openArtist stores the activity in main, which later steps then use.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Intent
import android.net.ConnectivityManager
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.ui.adapters.soundcloud.ArtistsSCAdapter
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.fragments.local.MainTabsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ArtistsTabsSCFragmentTest : AppTestCase() {

    /**
     * Set by openArtist; a test must call openArtist before reading it.
     */
    private lateinit var main: MainActivity

    private fun openArtist(id: String, name: String): ArtistsTabsSCFragment {
        main = main()
        main.onItemClicked(SingersInfo(id, name, "", "", ""), true)
        // Waits until the page is resumed, not only created, before returning it.
        waitFor { main.page is ArtistsTabsSCFragment && main.page.isResumed }
        return main.page as ArtistsTabsSCFragment
    }

    /** The tab of [type] (a CONSTANTS.Type) inside the artist's tabs. */
    private fun ArtistsTabsSCFragment.tab(type: Int) =
            childFragmentManager.fragments.first { it.arguments!!.getInt("type") == type }

    private fun ArtistsTabsSCFragment.shown(type: Int) = texts(tab(type).view!!)

    @Test
    fun artistTabsShowTracksAlbumsPlaylistsAndRelated() {
        val tabs = openArtist("1001", "Aurora Lane")
        assertEquals("Aurora Lane", main.supportActionBar!!.title)
        waitFor {
            // Only the first two texts of the popular and artist tabs are compared: a title
            // followed by the artist's name.
            tabs.shown(CONSTANTS.Type.POPULAR_TRACKS).take(2) == listOf("Summer in Reverse", "Aurora Lane") &&
                    tabs.shown(CONSTANTS.Type.ARTIST).take(2) == listOf("Northern Glow", "Aurora Lane") &&
                    "Northern Glow" in tabs.shown(CONSTANTS.Type.ALBUM) && "Sunday Morning" in tabs.shown(CONSTANTS.Type.PLAYLIST) &&
                    tabs.shown(CONSTANTS.Type.RELATED_ARTIST).containsAll(listOf("The Midnight Owls", "Nora Vale"))
        }
        // Opening a playlist puts SongsSCFragment on top, and back must restore the very same tabs
        // instance (===), not a new one.
        tap(tabs.tab(CONSTANTS.Type.PLAYLIST).view!!, "Sunday Morning")
        waitFor { main.page is SongsSCFragment && "Quiet Harbour" in texts(main.page.view!!) }
        main.onBackPressed()
        waitFor { main.page === tabs }
        tap(tabs.tab(CONSTANTS.Type.RELATED_ARTIST).view!!, "Nora Vale")
        // A related artist opens a new artist page, and the action bar title follows it.
        waitFor { (main.page as? ArtistsTabsSCFragment)?.artist?.singerName == "Nora Vale" && main.page.isResumed }
        assertEquals("Nora Vale", main.supportActionBar!!.title)
    }

    @Test
    fun relatedArtistRowsShowOnlyTheirOwnDetails() {
        val related = openArtist("1001", "Aurora Lane").tab(CONSTANTS.Type.RELATED_ARTIST).view!!
        waitFor { "Nora Vale" in texts(related) }
        val adapter = related.findViewById<RecyclerView>(R.id.recycler_view).adapter as ArtistsSCAdapter
        // One whose fetch failed, bound on a row that showed a count, and one with no count.
        adapter.artists = listOf(SingersInfo("1", "Nobody", "na", "", null), SingersInfo("2", "Nora", "x.jpg", "https://soundcloud.com/nora", null, null))
        adapter.notifyDataSetChanged()
        // The expected texts are only the two names and one 0. The first row keeps no count from
        // its earlier bind, and the second row's missing count shows as 0.
        waitFor { texts(related) == listOf("Nobody", "Nora", "0") }
    }

    @Test
    fun artistUnderAnotherPageOutlivesARotation() {
        // Built directly so the controller can recreate the activity later.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        for (id in listOf("1001", "1002")) {
            controller.get().onItemClicked(SingersInfo(id, "", "", "", ""), true)
            // Each artist must be on top before the next is pushed, which leaves the first page
            // beneath the second.
            waitFor { (controller.get().page as? ArtistsTabsSCFragment)?.artist?.singerId == id }
        }
        // recreate takes the activity through the same teardown and restore as a rotation. The
        // test passes if switching sections afterwards does not throw.
        controller.recreate()
        // The section drops the first artist, whose tabs made no views after the rotation.
        controller.get().section(R.id.nav_online, MainTabsFragment::class.java)
    }

    @Test
    fun artistTracksPageByNextHref() {
        // The ARTIST tab is a SongsSCFragment, so its paging field can be set directly.
        val tracks = openArtist("1001", "Aurora Lane").tab(CONSTANTS.Type.ARTIST) as SongsSCFragment
        val list = tracks.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 5 }
        // The last row's bind reads the next page from next_href's offset.
        tracks.next_page_href = "http://127.0.0.1/api-v2/users/1001/tracks?offset=3&limit=50"
        list.scrollToPosition(4)
        // The page read from the href adds two tracks, taking the count from 5 to 7, and
        // next_page_href ends null.
        waitFor { list.adapter!!.itemCount == 7 }
        assertEquals(null, tracks.next_page_href)
    }

    @Test
    fun unknownArtistAndOfflineShowTheEmptyStates() {
        // For an id with no data, the artist and related tabs show no_info_found, while the album
        // tab shows no_result_found formatted with the artist's name.
        val unknown = openArtist("9999", "Nobody")
        val noInfo = app.getString(R.string.no_info_found)
        waitFor {
            noInfo in unknown.shown(CONSTANTS.Type.ARTIST) &&
                    app.getString(R.string.no_result_found, "Nobody") in unknown.shown(CONSTANTS.Type.ALBUM) &&
                    noInfo in unknown.shown(CONSTANTS.Type.RELATED_ARTIST)
        }
        // Removing the active network and then opening another artist makes that page's fetches
        // run offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = app.getString(R.string.connection_unavailable)
        main.onItemClicked(SingersInfo("1002", "The Midnight Owls", "", "", ""), true)
        waitFor { (main.page as? ArtistsTabsSCFragment)?.artist?.singerId == "1002" }
        val tabs = main.page as ArtistsTabsSCFragment
        waitFor { listOf(CONSTANTS.Type.ARTIST, CONSTANTS.Type.PLAYLIST, CONSTANTS.Type.RELATED_ARTIST).all { offline in tabs.shown(it) } }
    }
}
