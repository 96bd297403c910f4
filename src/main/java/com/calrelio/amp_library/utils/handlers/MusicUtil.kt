package com.calrelio.amp_library.utils.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Song
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.paper.models.YTTopCountryData
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import io.paperdb.Paper
import rx.functions.Action0

/**
 * The bridge to MusicService: the play queue (SoundCloud or local songs) and its position, the
 * shuffle and repeat modes, the searched text and the cache of YouTube top songs per country.
 */
object MusicUtil {

    const val SHUFFLE_OFF = 0
    const val SHUFFLE_ON = 1
    const val REPEAT_OFF = 0
    const val REPEAT_CURRENT = 1
    const val REPEAT_ALL = 2

    @JvmStatic
    val queueOnline: MutableList<SongOnline> = ArrayList()

    @JvmStatic
    val queueLocal: MutableList<Song> = ArrayList()

    @JvmStatic
    var queuePosition = 0

    /**
     * True while the queue being played is queueOnline.
     */
    @JvmStatic
    var isPlayingOnline = false

    @JvmStatic
    var filterStringOnline = ""

    @JvmStatic
    var shuffleMode = SHUFFLE_OFF
        private set

    @JvmStatic
    var repeatMode = REPEAT_OFF
        private set

    @JvmStatic
    fun toggleShuffleMode() {
        shuffleMode = if (shuffleMode == SHUFFLE_OFF) SHUFFLE_ON else SHUFFLE_OFF
    }

    /**
     * Off, then repeat current, then repeat all.
     */
    @JvmStatic
    fun cycleRepeat() {
        repeatMode = (repeatMode + 1) % 3
    }

    @JvmStatic
    fun setOnlineSearchedText(text: String) {
        filterStringOnline = text
    }

    /**
     * Makes songs the online queue and starts MusicService on songs[position]; onEmpty runs when
     * there is nothing to play.
     */
    @JvmStatic
    fun playAllOnline(activity: Activity?, songs: List<SongOnline>, position: Int, onEmpty: Action0, customSearch: Boolean) {
        if (position !in songs.indices) {
            onEmpty.call()
            return
        }
        activity ?: return
        if (customSearch) {
            AnalyticsManagerIns.logButtonClick("Custom Search", filterStringOnline)
        }
        queueOnline.clear()
        queueOnline.addAll(songs)
        isPlayingOnline = true
        open(activity, position)
    }

    /**
     * Makes songs the local queue and starts MusicService on songs[position].
     */
    @JvmStatic
    fun playAll(context: Context?, songs: List<Song>, position: Int) {
        if (context == null || position !in songs.indices) return
        queueLocal.clear()
        queueLocal.addAll(songs)
        isPlayingOnline = false
        open(context, position)
    }

    private fun open(context: Context, position: Int) {
        queuePosition = position
        context.startService(Intent(context, MusicService::class.java).setAction(MusicService.ACTION_OPEN))
    }

    /**
     * Appends the songs not queued yet; showToast tells how many were added.
     */
    @JvmStatic
    fun addToQueueOnline(activity: Activity?, songs: List<SongOnline>, showToast: Boolean) {
        val added = songs.filter { it !in queueOnline }
        queueOnline.addAll(added)
        if (showToast && activity != null) {
            Toast.makeText(activity, activity.resources.getQuantityString(R.plurals.songs_added_to_queue, added.size, added.size), Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun getSongOnline(): SongOnline? = if (isPlayingOnline) queueOnline.getOrNull(queuePosition) else null

    @JvmStatic
    fun getSongLocal(): Song? = if (isPlayingOnline) null else queueLocal.getOrNull(queuePosition)

    @JvmStatic
    fun getSongName(): String? = getSongOnline()?.title ?: getSongLocal()?.title

    @JvmStatic
    fun getAlbumArtistName(): String? = getSongOnline()?.let { it.username ?: it.user.username } ?: getSongLocal()?.artistName

    /**
     * The first entry of Paper "yt_top_songs_data" for that country, or null.
     */
    @JvmStatic
    fun getYtSongsByCountry(key: String): YTTopCountryData? =
            Paper.book().read("yt_top_songs_data", ArrayList<YTTopCountryData>())!!.firstOrNull { key.equals(it.country, true) }

    @JvmStatic
    fun isYtTopSongsDataExist(key: String): Boolean = getYtSongsByCountry(key)?.youtubeSongStatsItems?.isNotEmpty() == true

    /**
     * The video ids of the chart entries from (inclusive) to to (exclusive), comma-separated.
     */
    @JvmStatic
    fun getVideosDataById(data: YTTopCountryData, from: Int, to: Int): String =
            data.ytTopSongs.subList(from, to).joinToString(",") { it.videoId }

    /**
     * Keeps the loaded videos of that country's chart in Paper "yt_top_songs_data".
     */
    @JvmStatic
    fun saveYtTopSongs(songs: List<YoutubeSongStatsItem>, key: String) {
        val data = Paper.book().read("yt_top_songs_data", ArrayList<YTTopCountryData>())!!
        val country = data.firstOrNull { key.equals(it.country, true) } ?: return
        country.youtubeSongStatsItems = ArrayList(songs)
        Paper.book().write("yt_top_songs_data", data)
    }
}
