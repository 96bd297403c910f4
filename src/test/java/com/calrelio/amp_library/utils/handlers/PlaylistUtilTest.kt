/*
 * Checks PlaylistUtil's online and YouTube playlists as stored in Paper; online gives a playlist's
 * song ids, or null when no playlist has that id.
 */
package com.calrelio.amp_library.utils.handlers

import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaylistUtilTest : AppTestCase() {

    private fun online(id: Int) = PlaylistUtil.getPlaylistsOnline().playlistObjects.firstOrNull { it.id == id }?.songOnlines?.map { it.id!!.toInt() }

    @Test
    fun recentlyPlayedKeepsTheLatestThirtyOnce() {
        for (id in 1..32) PlaylistUtil.addToPlaylistOnline(99998, SongOnline(id.toLong()), 30)
        PlaylistUtil.addToPlaylistOnline(99998, SongOnline(10), 30)
        // With a limit of 30, the 32 adds keep 32 down to 3, newest first. Re-adding 10 moves it
        // to the front, so 10, then 32 to 11, then 9 to 3, still 30.
        assertEquals(listOf(10) + (32 downTo 11) + (9 downTo 3), online(99998))
        // Appending skips what is there and makes no playlist.
        PlaylistUtil.addToPlaylistOnline(99998, listOf(SongOnline(3), SongOnline(40)))
        // Song 3 is already last, so only 40 is appended after it.
        assertEquals(listOf(3, 40), online(99998)!!.takeLast(2))
        PlaylistUtil.addToPlaylistOnline(5, listOf(SongOnline(1)))
        // Adding to id 5, which has no playlist, creates none.
        assertEquals(null, online(5))
    }

    @Test
    fun aPlaylistHoldsEachVideoOnce() {
        val videos = videos(1, 2)
        PlaylistUtil.addToPlaylistYoutube(PlaylistUtil.FAVORITES_YOUTUBE_ID, videos)
        PlaylistUtil.addToPlaylistYoutube(PlaylistUtil.FAVORITES_YOUTUBE_ID, videos.reversed())
        // Adding the same two videos in reverse adds nothing and keeps the first order.
        assertEquals(listOf(id(1), id(2)), PlaylistUtil.getPlaylistsYoutube().playlistObjects[0].youtubeSongs.map { it.id })
    }
}
