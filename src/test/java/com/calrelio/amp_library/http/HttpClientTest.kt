/*
 * Checks, call by call, that HttpClient's SoundCloud and YouTube requests answer from the test
 * catalog. Observable calls are read synchronously through the local get extension. The two
 * statistics calls are run with execute and read from the response body.
 */
package com.calrelio.amp_library.http

import com.calrelio.amp_library.AppTestCase
import org.junit.Assert.assertEquals
import org.junit.Test
import rx.Observable

class HttpClientTest : AppTestCase() {

    /**
     * A getter, so every use calls HttpClient.getInstance() again instead of holding one value.
     */
    private val http get() = HttpClient.getInstance()

    /**
     * Blocks until the first item and returns it; toBlocking().first() throws if the Observable
     * completes without emitting.
     */
    private fun <T> Observable<T>.get(): T = toBlocking().first()

    @Test
    fun soundCloudCallsAnswerFromTheCatalog() {
        assertEquals(listOf("Slow Snow", "Home Again"), http.getSoundCloudTracksByQuery("nora", "3").get().collection.map { it.title })
        assertEquals(listOf("The Midnight Owls"), http.getSoundCloudArtists("owls", "0").get().collection.map { it.username })
        assertEquals(listOf("Aurora Lane", "Lumi Park"), http.getRelatedArtist("1006").get().collection.map { it.username })
        assertEquals("Kofi Mensah", http.getArtistById("1003").get().username)
        assertEquals("Kofi Mensah", http.soundcloudService.callService("1003").get().username)
        assertEquals("Night Shift", http.getSongsById("2007").get().title)
        assertEquals(listOf("Talking Drums", "Northern Glow"), http.getSongsByTrackIds("2013,2001").get().map { it.title })
        // Playlist tracks come back in the playlist's own order, not sorted by id.
        assertEquals(listOf(2022L, 2021, 2012, 2030), http.getPlaylistById("3010").get().tracks.map { it.id })
        assertEquals((2006L..2010).toList(), http.getSongsByArtist("1002").get().collection.map { it.id })
        // With the offset "3", the first three of the five songs above (2006 to 2008) are skipped,
        // leaving 2009 and 2010.
        assertEquals(listOf(2009L, 2010), http.getSongsByArtistNextPage("1002", "3").get().collection.map { it.id })
        assertEquals(listOf(3005), http.getAlbumsByArtist("1003", "0", "10").get().collection.map { it.id })
        assertEquals(listOf(3006), http.getPlaylistsByArtist("1003", "0", "10").get().collection.map { it.id })
        assertEquals(2003L, http.getPopularSongsByArtist("1001").get().collection[0].id)
        assertEquals(listOf(2003L, 2005, 2028), http.getRelatedTrackSC("2001", "1001", "0", "3").get().collection.map { it.id })
        // Popular searches come back as a raw body with one term per line, so the first two lines
        // are compared.
        assertEquals(listOf("Pop", "Kofi Mensah"), http.getPopularSearches("1").get().string().lines().take(2))
        // An empty country asks for the global chart.
        assertEquals(2013L, http.getSongsByChartN("top", "soundcloud:genres:all-music", "").get().collection[0].track.id)
        // A region URN narrows the chart to that country's tracks, listed in chart order.
        assertEquals(listOf(2007L, 2010, 2006, 2009, 2008), http.getSongsByChartN("top", "soundcloud:genres:all-music", "soundcloud:regions:GB").get().collection.map { it.track.id })
    }

    @Test
    fun youTubeCallsAnswerFromTheCatalog() {
        assertEquals(listOf("ytvid000023", "ytvid000024"), http.getYoutubeTracksByQuery("nora", "2").get().items.map { it.id!!.videoId })
        assertEquals("ytvid000022", http.getYoutubeRelatedTracksByVideo("ytvid000021").get().items[0].id!!.videoId)
        // The ids are joined by commas, and the answers keep that order.
        assertEquals(listOf("7768490", "6329338"), http.getYoutubeTracksStatisticsByQuery("ytvid000011,ytvid000003").execute().body()!!.items.map { it.statistics.viewCount })
        val full = http.getYoutubeTracksStatisticsFullByQuery("ytvid000011").execute().body()!!.items[0]
        assertEquals(listOf("Talking Drums (Official Video)", "Kofi Mensah", "PT2M56S"), listOf(full.snippet.title, full.snippet.channelTitle, full.contentDetails.duration))
    }
}
