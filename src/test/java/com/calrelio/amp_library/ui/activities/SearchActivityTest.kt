/*
 * Drives SearchActivity under Robolectric. A query set on its search view feeds the SoundCloud,
 * YouTube and local tabs, and the tests poll each tab's visible texts with waitFor until the
 * asynchronous results arrive. Taps on result rows check two exits: a SoundCloud song starts
 * MusicService and finishes the activity, while a YouTube video is handed back to the caller with
 * its position and list. The network tests swap HttpClient's shared okHttpClient for one with an
 * interceptor and then put the old client back, because the instance is shared and the swapped
 * client would otherwise stay in place.
 */
package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.utils.handlers.MusicUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.IOException

class SearchActivityTest : AppTestCase() {

    /**
     * Lazy, so the activity launches on first use, after any setup a test does before touching it,
     * and every later reference reuses that instance. In soundCloudFailedRequestsStopTheSpinner
     * this means the activity starts with the failing client already installed.
     */
    private val search by lazy { launch<SearchActivity>(Intent(app, SearchActivity::class.java)) }

    /**
     * The tab and its view are asserted with !!, so a tab without a view throws instead of reading
     * as an empty list.
     */
    private fun shown(tab: Fragment?) = texts(tab!!.view!!)

    private fun list(tab: Fragment?) = tab!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun submittedQueryReachesEveryTab() {
        search.searchView.setQuery("nora", true)
        // All three tabs must match in the same poll, so the check passes only once every tab's
        // results are in. The local tab is compared whole: one Artists heading, one artist and its
        // song count, and nothing else.
        waitFor {
            shown(search.searchSCFragment).containsAll(listOf("Willow Letters", "Nora Vale")) &&
                    "Willow Letters (Official Video)" in shown(search.searchYTFragment) &&
                    shown(search.searchLocalFragment) == listOf("Artists", "Nora Vale", "2 songs")
        }
    }

    @Test
    fun popularSearchChipSearchesIt() {
        waitFor { "Kofi Mensah" in shown(search.searchSCFragment) }
        // The chips are this RecyclerView's laid-out children, so the wanted chip must be among
        // the rows currently bound.
        val chips = search.searchSCFragment!!.popularSearchesRv
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == "Kofi Mensah" }.performClick()
        waitFor { "Accra Sunrise" in shown(search.searchSCFragment) && "Accra Sunrise (Official Video)" in shown(search.searchYTFragment) }
        // The chip's text also becomes the search view's query, alongside driving both tabs'
        // results.
        assertEquals("Kofi Mensah", search.searchView.query.toString())
    }

    @Test
    fun soundCloudResultPlaysAndCloses() {
        search.searchView.setQuery("nora", true)
        waitFor { "Willow Letters" in shown(search.searchSCFragment) }
        // Position 1 holds "Keys at Midnight". Tapping it plays that song and puts all five loaded
        // results into the online queue.
        tapRow(list(search.searchSCFragment), 1)
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("Keys at Midnight", MusicUtil.getSongName())
        assertEquals(5, MusicUtil.queueOnline.size)
        assertTrue(search.isFinishing)
    }

    @Test
    fun youTubeResultIsReturnedToTheCaller() {
        search.searchView.setQuery("nora", true)
        waitFor { "Paper Boats (Official Video)" in shown(search.searchYTFragment) }
        // Position 2 comes back both as the pos extra and as the index into the returned
        // youtubeSongs list, so the caller can find the tapped video in the list it receives.
        tapRow(list(search.searchYTFragment), 2)
        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals(2, result.getIntExtra("pos", -1))
        assertEquals("ytvid000023", result.getParcelableArrayListExtra<YoutubeSongStatsItem>("youtubeSongs")!![2].id)
        assertTrue(search.isFinishing)
    }

    @Test
    fun soundCloudFailedRequestsStopTheSpinner() {
        val http = HttpClient.instance
        val client = http.okHttpClient
        // Every request now throws, so both the initial popular-search load and the later query
        // fail. In each case the avi spinner must still end GONE beside the fallback text.
        http.okHttpClient = client.newBuilder().addInterceptor { throw IOException("offline") }.build()
        fun stopped(text: String) = text in shown(search.searchSCFragment) &&
                search.searchSCFragment!!.view!!.findViewById<View>(R.id.avi).visibility == View.GONE
        try {
            // Before any query, the failed load leaves the search_song prompt. After the query,
            // the no_result_found text is formatted with the query.
            waitFor { stopped(app.getString(R.string.search_song)) }
            search.searchView.setQuery("nora", true)
            waitFor { stopped(app.getString(R.string.no_result_found, "nora")) }
        } finally {
            http.okHttpClient = client
        }
    }

    @Test
    fun soundCloudEmptyStatesAndPaging() {
        search.searchView.setQuery("zzzz", true)
        waitFor { app.getString(R.string.no_result_found, "zzzz") in shown(search.searchSCFragment) }
        // The last row's bind asks for the next page, from the number of songs loaded; the empty
        // one keeps the results.
        val http = HttpClient.instance
        val client = http.okHttpClient
        val offsets = ArrayList<String?>()
        // Records each request's offset parameter. Requests without one add null, which
        // filterNotNull drops below.
        http.okHttpClient = client.newBuilder().addInterceptor { offsets += it.request().url.queryParameter("offset"); it.proceed(it.request()) }.build()
        search.searchView.setQuery("nora", true)
        waitFor { "Willow Letters" in shown(search.searchSCFragment) }
        // Position 4 is the last of the five songs loaded by the first page.
        list(search.searchSCFragment).scrollToPosition(4)
        waitFor { "Home Again" in shown(search.searchSCFragment) }
        // Waiting for the spinner to hide means the page request has finished before the offsets
        // are checked.
        waitFor { search.searchSCFragment!!.view!!.findViewById<View>(R.id.avi).visibility == View.GONE }
        assertTrue("Home Again" in shown(search.searchSCFragment))
        // Exactly two paged requests were made: offset 0 for the query's first page, then 5, the
        // count of songs already loaded.
        assertEquals(listOf("0", "5"), offsets.filterNotNull())
        http.okHttpClient = client

        // With no active network, the next query shows connection_unavailable in the SoundCloud
        // tab.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        search.searchView.setQuery("kofi", true)
        waitFor { app.getString(R.string.connection_unavailable) in shown(search.searchSCFragment) }
    }
}
