package com.calrelio.amp_library.utils.handlers

import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.google.android.youtube.player.YouTubePlayer

/**
 * The YouTube play queue around a player: songsItems in list order, shuffleList in shuffled
 * order. Positions index songsItems; the shuffle mode only changes which song comes next.
 */
class YTPlayerUtils(private val player: YouTubePlayer?) {

    /**
     * A copy of the list set, so the caller's list and the queue never alias.
     */
    var songsItems: List<YoutubeSongStatsItem>? = ArrayList()
        set(value) {
            field = value?.let { ArrayList(it) }
        }

    var shuffleList: MutableList<YoutubeSongStatsItem> = ArrayList()

    var currentSongPos = 0

    /**
     * The playing position in milliseconds.
     */
    var current_duration = 0

    val currentSong: YoutubeSongStatsItem?
        get() = songsItems?.getOrNull(currentSongPos)

    fun makeShuffleList() {
        shuffleList = ArrayList(songsItems ?: emptyList()).apply { shuffle() }
    }

    /**
     * Loads songsItems[index] from startMillis; an index outside the list plays nothing.
     */
    fun playVideo(index: Int, isUserAction: Boolean, startMillis: Int) {
        val song = songsItems?.getOrNull(index) ?: return
        currentSongPos = index
        current_duration = startMillis
        player?.loadVideo(song.id, startMillis)
    }

    /**
     * The position of the song one step (direction +1 or -1) from the current one, in shuffled
     * order when shuffle is on. At the end of a track repeat current keeps the song, and past the
     * ends of the queue only repeat all or a user's skip wraps round; otherwise -1.
     */
    fun autoPlayTrackPos(direction: Int, isUserAction: Boolean): Int {
        val songs = songsItems ?: return -1
        if (songs.isEmpty()) return -1
        if (!isUserAction && MusicUtil.repeatMode == MusicUtil.REPEAT_CURRENT) return currentSongPos
        val shuffled = MusicUtil.shuffleMode == MusicUtil.SHUFFLE_ON && shuffleList.size == songs.size
        val order = if (shuffled) shuffleList else songs
        var next = (if (shuffled) shuffleList.indexOf(currentSong) else currentSongPos) + direction
        if (next !in order.indices) {
            if (!isUserAction && MusicUtil.repeatMode != MusicUtil.REPEAT_ALL) return -1
            next = (next + order.size) % order.size
        }
        return if (shuffled) songs.indexOf(order[next]) else next
    }
}
