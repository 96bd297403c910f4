/*
 * Covers the Spotlight tab of the video section. The chart countries and the weekly chart come
 * from the tables, and a country chart is fetched once, then kept in Paper. A preference change
 * that arrives before the fragment has a view must still show once the view exists. The favourite
 * songs, artists and genres rows must show and open. The spotlight helper reaches the tab through
 * the YTTabsFragment shown as MainActivity's page, so callers first open the video section with
 * openVideos. Playback is checked through the controls and playing helpers beside
 * YTTabsFragmentTest.
 */
package com.calrelio.amp_library.ui.fragments.youtube

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class SpotlightYTFragmentTest : AppTestCase() {

    private fun spotlight(main: MainActivity) = (main.page as YTTabsFragment).spotfragment

    @Test
    @Config(qualifiers = "en-rGB")
    fun chartCountriesAndWeeklyChartComeFromTheTables() {
        // The en-rGB qualifier sets the device's country to the United Kingdom, which the
        // assertions below expect first.
        val main = openVideos()
        val spot = spotlight(main)
        waitFor { spot.searchYTFragment?.songsListPlayable?.size == 8 }
        // The device's country leads the countries and gives the weekly chart.
        assertEquals(listOf("United Kingdom", "United States", "Germany"), spot.ytTopSongsCountries.map { it.name })
        assertEquals(View.VISIBLE, spot.topCountries.visibility)
        // The United Kingdom's weekly chart is videos 9 to 16.
        assertEquals((9..16).map(::id), spot.searchYTFragment.songsListPlayable.map { it.id })
        // Nothing is marked as a favourite here, so all three favourite sections stay gone.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(spot.favSongsView, spot.favArtistsView, spot.favGenreView).map { it.visibility })

        tapRow(spot.searchYTFragment.mRecyclerView, 2)
        waitFor { main.controls?.mPlayer?.isPlaying == true }
        // Row 2 of the weekly chart is its third video, id 11.
        assertEquals(id(11), main.controls!!.playing)
    }

    @Test
    fun countryChartLoadsOnceAndKeepsItsFirstPicture() {
        val main = openVideos()
        val spot = spotlight(main)
        waitFor { spot.searchYTFragment?.songsListPlayable?.size == 8 }
        // Row 2 of the country list opens Germany, the third stored country.
        tapRow(spot.topCountriesListView, 2)
        waitFor { (main.page as? SearchYTFragment)?.songsListPlayable?.size == 8 }
        val chart = main.page as SearchYTFragment
        assertEquals("Germany", main.supportActionBar!!.title)
        assertEquals((17..24).map(::id), chart.songsListPlayable.map { it.id })
        val germany = Paper.book().read<List<YtTopSongsCountries>>("yt_top_countries")!![2]
        // Opening the chart stores its first video's high thumbnail as the country's picture in
        // yt_top_countries.
        assertEquals(chart.songsListPlayable[0].snippet.thumbnails.high.url, germany.picture)

        // Back on the Videos page, the toolbar is opaque again and the page sits below it.
        main.onBackPressed()
        idle()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // An alpha of 255 means the toolbar colour is fully opaque.
        assertEquals(255, Color.alpha((toolbar.background as ColorDrawable).color))
        // The container's top padding equals the toolbar height, so the page is not drawn under
        // it.
        assertEquals(toolbar.layoutParams.height, main.findViewById<View>(R.id.container).paddingTop)

        // The second time the kept chart opens as it is.
        tapRow(spot.topCountriesListView, 2)
        // No wait is needed: the kept chart is on the page as soon as the row is tapped.
        val kept = main.page as SearchYTFragment
        // The kept chart opens with type PLAYLIST and the same videos, 17 to 24.
        assertEquals(CONSTANTS.Type.PLAYLIST, kept.type)
        assertEquals((17..24).map(::id), kept.songsListPlayable.map { it.id })

        // Offline, a chart not kept yet does not open.
        main.onBackPressed()
        idle()
        // Clearing the active network info leaves the device with no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Row 1 is a chart that has not been opened, so nothing of it is kept.
        tapRow(spot.topCountriesListView, 1)
        assertEquals(app.getString(R.string.connection_unavailable), ShadowToast.getTextOfLatestToast())
        // The page stays on the tabs and only the toast shows.
        assertTrue(main.page is YTTabsFragment)
    }

    @Test
    fun dataArrivingBeforeItsViewWaitsForIt() {
        val main = main()
        val spot = SpotlightYTFragment.newInstance("")
        // Capped at CREATED, the fragment exists without a view when the preference below changes.
        main.supportFragmentManager.beginTransaction().add(R.id.container, spot).setMaxLifecycle(spot, Lifecycle.State.CREATED).commitNow()
        // The youtube_data preference changes while the fragment has no view.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("youtube_data", "1").commit()
        // Raised to RESUMED, the fragment gets its view, and the heading must then show the weekly
        // top text.
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(spot, Lifecycle.State.RESUMED).commitNow()
        assertEquals(app.getString(R.string.weekly_top_100), spot.topMusicHeadingText.text.toString())
    }

    @Test
    fun favouritesShowAndOpen() {
        // Eleven favourite videos, more than the Spotlight row shows, so the more button appears
        // later.
        val songs = videos(*(1..11).toList().toIntArray())
        PlaylistUtil.addToPlaylistYoutube(PlaylistUtil.FAVORITES_YOUTUBE_ID, songs)
        val genre = SCData.GetGenresList()[2]
        val main = openVideos()
        // An artist and a genre marked on their tiles show in Spotlight once the section opens again.
        val tabs = (main.page as YTTabsFragment).adapter
        // Waits until both tiles are bound so their hearts can be tapped.
        waitFor { "Kofi Mensah" in texts(tabs.getItem(1).requireView()) && genre.name in texts(tabs.getItem(2).requireView()) }
        // tapFavourite is expected to give true when the tap marks the item and false when it
        // unmarks it.
        assertTrue(tapFavourite(tabs.getItem(1).requireView(), "Kofi Mensah"))
        assertTrue(tapFavourite(tabs.getItem(2).requireView(), genre.name))
        // The spotlight is looked up again after the section reopens; the spot from before is not
        // reused.
        val spot = main.section(R.id.nav_videos, YTTabsFragment::class.java).spotfragment
        waitFor { spot.favouriteSongsListView.adapter != null }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(spot.favSongsView, spot.favArtistsView, spot.favGenreView).map { it.visibility })
        // Unmarked on its Spotlight tile, the artist's heart on the Artists tab, drawn before, unmarks on a tap.
        assertFalse(tapFavourite(spot.favArtistsView, "Kofi Mensah"))
        assertFalse(tapFavourite((main.page as YTTabsFragment).adapter.getItem(1).requireView(), "Kofi Mensah"))
        // The stored favourite artists end as an empty list rather than being deleted.
        assertEquals(emptyList<Any>(), Paper.book().read<List<Any>>("favorites_artists_youtube"))

        // A favourite plays the favourites from there.
        tapRow(spot.favouriteSongsListView, 1)
        waitFor { main.controls?.mPlayer?.isPlaying == true }
        // Row 1 is the second favourite, video 2, and the queue is all eleven favourites in order.
        assertEquals(id(2), main.controls!!.playing)
        assertEquals(songs.map { it.id }, main.controls!!.YTPlayerUtils.songsItems!!.map { it.id })

        // More than fit in the row: "more" lists all of them; its row plays its own song, also
        // while another queue of the same size plays.
        main.playYoutubeSongs(videos(*(12..22).toList().toIntArray()), 0, CONSTANTS.Type.SEARCH)
        waitFor { main.controls!!.playing == id(12) }
        assertEquals(View.VISIBLE, spot.moreFavSongs.visibility)
        spot.moreFavSongs.performClick()
        idle()
        val more = main.page as SearchYTFragment
        assertEquals(songs.map { it.id }, more.songsListPlayable.map { it.id })
        tapRow(more.mRecyclerView, 4)
        // Row 4 of the more list plays video 5 at once, with no wait.
        assertEquals(id(5), main.controls!!.playing)

        main.onBackPressed()
        idle()
        // A favourite's overflow offers to add it to a playlist.
        val dialog = addToPlaylist(spot.favouriteSongsListView.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(app.getString(R.string.add_to_playlist), dialog.titleView.text.toString())
        dialog.dismiss()
        tapRow(spot.favArtistsListView, 0)
        // Row 0 still opens Kofi Mensah's videos, although the stored favourite artists were
        // emptied above.
        assertEquals("Kofi Mensah", (main.page as SearchYTFragment).youtubeArtistsData.singerName)
        main.onBackPressed()
        idle()
        tapRow(spot.favGenreListView, 0)
        // The genre row opens a SearchYTFragment for the genre marked earlier, the third in
        // SCData's list.
        assertEquals(genre.name, (main.page as SearchYTFragment).mGenre.name)
    }
}
