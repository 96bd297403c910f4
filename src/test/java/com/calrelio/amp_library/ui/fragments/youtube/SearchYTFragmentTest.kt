/*
 * Drives SearchYTFragment in its modes: a text search loaded page by page, a genre from the Genres
 * tab, related videos of one video, a playlist with removable rows, and a stored country chart.
 * Each test compares the fragment's songsListPlayable with test video ids, and some then tap a row
 * and check which video the controls play. The main property is lazy, so the activity is built
 * only when a test first uses it. The genre test shadows it with its own activity from openVideos.
 */
package com.calrelio.amp_library.ui.fragments.youtube

import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries
import com.calrelio.amp_library.paper.models.YTTopCountryData
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchYTFragmentTest : AppTestCase() {

    private val main by lazy { main() }

    /**
     * Swaps the fragment into MainActivity under SearchYTFragment.TAG, then idles so its view
     * exists before the caller reads it.
     */
    private fun show(fragment: SearchYTFragment): SearchYTFragment {
        main.swapFragments(fragment, true, SearchYTFragment.TAG)
        idle()
        return fragment
    }

    @Test
    fun searchShowsVideosPageByPage() {
        // The remote config reserves ad slots, which no ad fills.
        FirebaseRemoteConfig.getInstance().setDefaults(mapOf(RemoteConfigIds.NATIVE_BANNERS_AFTER to "5", RemoteConfigIds.FIRST_NATIVE_BANNERS_AFTER to "3",
                RemoteConfigIds.GRID_BANNERS_AFTER to "0"))
        val search = show(SearchYTFragment.newInstance("Search", "", false))
        assertEquals(app.getString(R.string.search_title) + " " + app.getString(R.string.video_title), search.emptyText.text.toString())
        search.searchWithText("official video")
        // The first page holds twenty videos; row 0 must also be bound before its texts can be
        // read.
        waitFor { search.songsListPlayable.size == 20 && search.mRecyclerView.findViewHolderForAdapterPosition(0) != null }
        val row = texts(search.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(row.containsAll(listOf("Northern Glow (Official Video)", "Aurora Lane", "3:08")))

        // Showing the last row asks for the next page.
        search.mRecyclerView.scrollToPosition(19)
        // The next page adds four, giving 24 in all, in id order 1 to 24.
        waitFor { search.songsListPlayable.size == 24 }
        assertEquals((1..24).map(::id), search.songsListPlayable.map { it.id })
        // No ad fills the reserved slots, so row 6 is the seventh video, id 7.
        tapRow(search.mRecyclerView, 6)
        waitFor { main.controls?.mPlayer?.isPlaying == true }
        assertEquals(id(7), main.controls!!.playing)

        search.searchWithText("harbour")
        // A new search replaces the list rather than adding to it: only video 4 matches.
        waitFor { search.songsListPlayable.map { it.id } == listOf(id(4)) }
        // Nothing found shows the empty text again.
        search.searchWithText("no such words")
        waitFor { search.emptyLayout.visibility == View.VISIBLE }
    }

    @Test
    fun genreOfTheVideosGridListsTheVideosTaggedWithIt() {
        val main = openVideos()
        val grid = (main.page as YTTabsFragment).adapter.getItem(2).requireView()
        waitFor { "All Music" in texts(grid) }
        // Scrolls to Pop's index in the genre list so that its tile is bound and can be tapped.
        grid.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(SCData.GetGenresList().indexOfFirst { it.name == "Pop" })
        waitFor { "Pop" in texts(grid) }
        tap(grid, "Pop")
        waitFor { (main.page as? SearchYTFragment)?.songsListPlayable?.isNotEmpty() == true }
        // Pop lists videos 1 to 4, then 21 to 24, then one more video given by its literal id.
        assertEquals(((1..4) + (21..24)).map(::id) + "lVFNRrL79w0", (main.page as SearchYTFragment).songsListPlayable.map { it.id })
    }

    @Test
    fun relatedVideosOfAVideo() {
        val related = show(SearchYTFragment.newInstance("", id(5), true, true, false))
        waitFor { related.songsListPlayable.isNotEmpty() }
        // For video 5 the related list is expected to start with videos 6, 7 and 8.
        assertEquals((6..8).map(::id), related.songsListPlayable.take(3).map { it.id })

        // A video the service does not know, or none, leaves the empty text.
        val unknown = show(SearchYTFragment.newInstance("", "nosuchvideo", true, true, false))
        waitFor { unknown.emptyLayout.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.no_info_found), unknown.emptyText.text.toString())
        // With an empty id the empty layout is visible as soon as the fragment is shown, with no
        // wait.
        assertEquals(View.VISIBLE, show(SearchYTFragment.newInstance("", "", true, true, false)).emptyLayout.visibility)
    }

    @Test
    fun aRowRemovedFromAPlaylistIsNoLongerPlayed() {
        val songs = videos(1, 2, 3)
        PlaylistUtil.addToPlaylistYoutube(PlaylistUtil.FAVORITES_YOUTUBE_ID, songs)
        // Playlist mode over the favourites playlist just filled with videos 1, 2 and 3.
        val list = show(SearchYTFragment.newInstance(CONSTANTS.Type.PLAYLIST, "", songs, PlaylistUtil.FAVORITES_YOUTUBE_ID, false, true, true))
        list.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_overflow).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        // Item 0 of the row's overflow popup removes video 1, so the list becomes videos 2 and 3
        // and row 1 is video 3.
        menu.performItemClick(menu, 0, 0)
        idle()
        tapRow(list.mRecyclerView, 1)
        waitFor { main.controls?.mPlayer?.isPlaying == true }
        assertEquals(id(3), main.controls!!.playing)
    }

    @Test
    fun chartLeavesOutAVideoNoLongerThere() {
        // The stored chart for country XX holds four ids, one of which matches no video.
        Paper.book().write("yt_top_songs_data", arrayListOf(YTTopCountryData(listOf(id(1), "gone", id(2), id(3)).map { YtTopSongs("", "XX", it) }, "XX")))
        val chart = show(SearchYTFragment.newInstance("", YtTopSongsCountries("", "XX", "Nowhere"), true))
        // Waits until MusicUtil reports chart data for XX before reading the list.
        waitFor { MusicUtil.isYtTopSongsDataExist("XX") }
        // The unmatched id is dropped and the other three keep their stored order.
        assertEquals(listOf(id(1), id(2), id(3)), chart.songsListPlayable.map { it.id })
    }
}
