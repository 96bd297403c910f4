package com.calrelio.amp_library.ui.fragments.youtube

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.data.SCData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchYTFragmentTest : AppTestCase() {

    private val main by lazy { main() }

    private fun show(fragment: SearchYTFragment): SearchYTFragment {
        main.swapFragments(fragment, true, SearchYTFragment.TAG)
        idle()
        return fragment
    }

    @Test
    fun searchShowsVideosPageByPage() {
        val search = show(SearchYTFragment.newInstance("Search", "", false))
        assertEquals(app.getString(R.string.search_title) + " " + app.getString(R.string.video_title), search.emptyText.text.toString())
        search.searchWithText("official video")
        waitFor { search.songsListPlayable.size == 20 && search.mRecyclerView.findViewHolderForAdapterPosition(0) != null }
        val row = texts(search.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(row.containsAll(listOf("Northern Glow (Official Video)", "Aurora Lane", "3:08")))

        // Showing the last row asks for the next page.
        search.mRecyclerView.scrollToPosition(19)
        waitFor { search.songsListPlayable.size == 24 }
        assertEquals((1..24).map(::id), search.songsListPlayable.map { it.id })

        search.searchWithText("harbour")
        waitFor { search.songsListPlayable.map { it.id } == listOf(id(4)) }
    }

    @Test
    fun genreOfTheVideosGridListsTheVideosTaggedWithIt() {
        val main = openVideos()
        val grid = (main.page as YTTabsFragment).adapter.getItem(2).requireView()
        waitFor { "All Music" in texts(grid) }
        grid.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(SCData.GetGenresList().indexOfFirst { it.name == "Pop" })
        waitFor { "Pop" in texts(grid) }
        tap(grid, "Pop")
        waitFor { (main.page as? SearchYTFragment)?.songsListPlayable?.isNotEmpty() == true }
        assertEquals(((1..4) + (21..24)).map(::id) + "lVFNRrL79w0", (main.page as SearchYTFragment).songsListPlayable.map { it.id })
    }

    @Test
    fun relatedVideosOfAVideo() {
        val related = show(SearchYTFragment.newInstance("", id(5), true, true, false))
        waitFor { related.songsListPlayable.isNotEmpty() }
        assertEquals((6..8).map(::id), related.songsListPlayable.take(3).map { it.id })

        // A video the service does not know, or none, leaves the empty text.
        val unknown = show(SearchYTFragment.newInstance("", "nosuchvideo", true, true, false))
        waitFor { unknown.emptyLayout.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.no_info_found), unknown.emptyText.text.toString())
        assertEquals(View.VISIBLE, show(SearchYTFragment.newInstance("", "", true, true, false)).emptyLayout.visibility)
    }
}
