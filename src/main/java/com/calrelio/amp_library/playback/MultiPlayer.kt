/*
 * Wraps one ExoPlayer for a MusicService: local paths are played through a file-backed extractor
 * source and online songs through an HLS source. Playback events reach the service as numbered
 * messages on a Handler that the service supplies. setHandler must be called before a track ends
 * or an error occurs, because the listener dereferences mHandler with !!. isInitialized records
 * whether the last setDataSource call prepared a source, and stop clears it. After a player error
 * the player is released and rebuilt in place, keeping the same listener.
 */
package com.calrelio.amp_library.playback

import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.crashlytics.android.core.CrashlyticsCore
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import io.paperdb.Paper
import java.lang.ref.WeakReference

class MultiPlayer(private val service: MusicService) {

    /**
     * Held weakly and read only inside the event listener, so a collected service just skips the
     * wake lock.
     */
    private val mService: WeakReference<MusicService>

    lateinit var exoMediaSource: MediaSource
    private lateinit var exoPlayer: SimpleExoPlayer
    private var exoNextPlayer: SimpleExoPlayer? = null

    var eventListener: Player.EventListener? = null

    lateinit var exoDataSourceFactory: DefaultDataSourceFactory

    /**
     * True after setDataSource prepared a source without throwing; false after a failed
     * setDataSource or any stop.
     */
    var isInitialized: Boolean = false

    var mHandler: Handler? = null

    init {
        // Must run before initPlayer, which attaches eventListener with !! and would throw if the
        // listener were still null.
        addPlayerListener()

        initPlayer()

        mService = WeakReference(service)
    }

    /**
     * Listens for events
     */
    private fun addPlayerListener() {
        eventListener = object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                exoPlayer.release()
                // The rebuilt player has no media prepared until setDataSource is called again;
                // message 3 is posted 2000 ms after the error.
                initPlayer()

                //Notify the service of the player error after a delay
                mHandler!!.sendMessageDelayed(mHandler!!.obtainMessage(3), 2000)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Online songs that still have a current song object are stopped explicitly. Both
                // kinds then hold a 30000 ms wake lock and post messages 1 and 2, in that order.
                if (playbackState == Player.STATE_ENDED) {
                    if (MusicUtil.isPlayingOnline && !(MusicUtil.getSongOnline() == null)) {
                        exoPlayer.stop()
                    }

                    mService.get()?.mWakeLock?.acquire(30000)
                    mHandler!!.sendEmptyMessage(1)
                    mHandler!!.sendEmptyMessage(2)
                }
            }
        }
    }

    /**
     * Inits the player
     */
    private fun initPlayer() {

        // Each call creates a fresh player and a fresh data source factory, whose user agent is
        // built from the app name resource.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(service.baseContext)
        exoPlayer.addListener(eventListener!!)

        exoDataSourceFactory = DefaultDataSourceFactory(
                service.baseContext,
                com.google.android.exoplayer2.util.Util.getUserAgent(service.baseContext, service.baseContext.getString(R.string.app_name))
        )
    }

    /**
     * @param path The path of the file, or the URL of the stream
     * @return True if the <code>player</code> has been prepared and is ready to
     * play, false otherwise
     */
    private fun setDataSourceImpl(path: String): Boolean {

        // An empty path returns false, so setDataSource leaves isInitialized false.
        if (TextUtils.isEmpty(path) || exoPlayer == null) {
            return false
        }

        try {
            // Analytics, the two persisted play counters and the recently-played entry are written
            // before the source is built. If preparation then throws, they stay recorded. Counters
            // start from 0, so the first online play stores 1.
            if (MusicUtil.isPlayingOnline) {
                AnalyticsManagerIns.logButtonClick("Streams", SCConstants.EVENT_SOUNDCLOUD_SONG)

                Paper.book().write(CONSTANTS.ADS_DATA.numberPlaysForRate, 1 + Paper.book().read(CONSTANTS.ADS_DATA.numberPlaysForRate, 0))
                Paper.book().write(CONSTANTS.ADS_DATA.numberPlays, 1 + Paper.book().read(CONSTANTS.ADS_DATA.numberPlays, 0))
                PlaylistUtil.addToPlaylistOnline(PlaylistUtil.RECENTLY_PLAYED_ONLINE_ID, MusicUtil.getSongOnline(), 30)

                // The path is treated as a stream URL and prepared as HLS.
                exoMediaSource = HlsMediaSource.Factory(exoDataSourceFactory).createMediaSource(Uri.parse(path))
                exoPlayer.prepare(exoMediaSource)
                exoPlayer.playWhenReady = true
            } else {
                val uri = Uri.parse(path)
                val dataSpec = DataSpec(uri)
                val fileDataSource = FileDataSource()
                // The file is opened here so that an unreadable path throws now, is caught below
                // and gives false. It is closed again at once: the player opens the instance the
                // factory hands out itself.
                fileDataSource.open(dataSpec)
                fileDataSource.close()

                // The factory hands back this same instance on every request.
                val factory = DataSource.Factory { fileDataSource }

                // The two nulls leave out an event handler and an event listener for the source.
                val source = ExtractorMediaSource(uri,
                        factory, DefaultExtractorsFactory(), null, null)
                exoPlayer.prepare(source)
                exoPlayer.playWhenReady = true
            }

            return true
        } catch (e: Exception) {
            // Any exception is logged with its path and reported as false rather than thrown.
            CrashlyticsCore.getInstance().log("setDataSourceImpl failed. Path: [$path] error: ${e.localizedMessage}")

            return false
        }

    }

    /**
     * Falls back to 0 when the player throws IllegalStateException.
     */
    val audioSessionId: Int
        get() {
            try {
                return exoPlayer.audioSessionId
            } catch (ignored: IllegalStateException) {

            }

            return 0
        }


    /**
     * @return The duration of the file, in milliseconds
     */
    val duration: Long
        get() {
            // Falls back to 0 only on IllegalStateException. ExoPlayer's own unknown-duration
            // value passes through unchanged.
            var duration: Long = 0
            try {
                duration = exoPlayer.duration
            } catch (e: IllegalStateException) {
            }

            return duration
        }

    val playerState: Int
        get() {
            // Unlike the neighbouring getters, this one and playerWhenReady catch nothing.
            return exoPlayer.playbackState
        }

    val playerWhenReady: Boolean
        get() {
            return exoPlayer.playWhenReady
        }

    /**
     * @return The current playback position, in milliseconds
     */
    val position: Long
        get() {
            var position: Long = 0
            try {
                position = exoPlayer.currentPosition
            } catch (e: IllegalStateException) {
                //Don't really care.
            }

            return position
        }

    /**
     * Pauses playback. Call start() to resume.
     */
    fun pause() {
        try {
            // Leaves the prepared source and position in place, so start resumes from here.
            exoPlayer.playWhenReady = false
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Releases resources associated with this MultiPlayer object.
     */
    fun release() {
        // stop also clears isInitialized before the player is released.
        stop()
        exoPlayer.release()
    }

    /**
     * @param whereto The offset in milliseconds from the start to seek to
     * @return The offset in milliseconds from the start to seek to
     */
    fun seekTo(whereto: Long): Long {

        try {
            exoPlayer.seekTo(whereto)
        } catch (e: IllegalStateException) {
        }

        // Returns the requested offset as given, even if the seek threw or the player clamps it.
        return whereto
    }

    fun setDataSource(path: String) {
        // isInitialized reflects this call alone, replacing any earlier value.
        isInitialized = setDataSourceImpl(path)
    }

    fun setHandler(handler: Handler) {
        mHandler = handler
    }

    /**
     * @param vol 0..1 volume
     */
    fun setVolume(vol: Float) {
        try {
            exoPlayer.volume = vol
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Starts or resumes playback.
     */
    fun start() {
        try {
            // Catches any RuntimeException, not only IllegalStateException, and logs it instead of
            // throwing.
            exoPlayer.playWhenReady = true
        } catch (e: RuntimeException) {
            CrashlyticsCore.getInstance().log("MusicService.start() failed. Exception: ${e.toString()}")
        }
    }

    /**
     * Resets the MultiPlayer to its uninitialized state.
     */
    fun stop() {
        try {
            exoPlayer.stop()
        } catch (e: IllegalStateException) {
            CrashlyticsCore.getInstance().log("stop() failed. Error: ${e.localizedMessage}")
        }

        // Cleared even when the stop call above threw.
        isInitialized = false
    }

    fun setNextDataSource(path: String?) {
    }

    companion object {

        const val TAG = "MultiPlayer"
    }
}
