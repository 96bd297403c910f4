// Stand-in for the YouTube player service: no video is fetched, the player keeps the video, the position and the play state and reports to its listeners.
package com.google.android.youtube.player

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer

/**
 * The position runs on the uptime clock while playing; every video lasts [VIDEO_MILLIS], after
 * which the player stops and reports the end. Listeners are called on the main thread, as the
 * service does.
 */
internal class LocalYouTubePlayer : YouTubePlayer {
    private val handler = Handler(Looper.getMainLooper())
    private var videoId: String? = null
    private var playing = false
    private var started = false
    private var position = 0
    private var since = 0L
    private var fullscreen = false
    private var stateListener: YouTubePlayer.PlayerStateChangeListener? = null
    private var playbackListener: YouTubePlayer.PlaybackEventListener? = null
    private var fullscreenListener: YouTubePlayer.OnFullscreenListener? = null
    private var connecting: Choreographer.FrameCallback? = null
    private val end = Runnable {
        position = VIDEO_MILLIS
        playing = false
        playbackListener?.onStopped()
        stateListener?.onVideoEnded()
    }

    override fun loadVideo(videoId: String?, timeMillis: Int) {
        handler.removeCallbacks(end)
        this.videoId = videoId
        playing = false
        started = false
        position = timeMillis.coerceIn(0, VIDEO_MILLIS)
        tell {
            if (videoId == null) {
                stateListener?.onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE)
            } else {
                stateListener?.onLoading()
                stateListener?.onLoaded(videoId)
            }
        }
        if (videoId != null) play()
    }

    override fun play() {
        if (videoId == null || playing) return
        if (position >= VIDEO_MILLIS) position = 0
        playing = true
        since = SystemClock.uptimeMillis()
        handler.postDelayed(end, (VIDEO_MILLIS - position).toLong())
        val first = !started
        started = true
        tell {
            if (first) stateListener?.onVideoStarted()
            playbackListener?.onPlaying()
        }
    }

    override fun pause() {
        if (!playing) return
        position = getCurrentTimeMillis()
        playing = false
        handler.removeCallbacks(end)
        tell { playbackListener?.onPaused() }
    }

    override fun isPlaying() = playing

    override fun seekToMillis(timeMillis: Int) {
        position = timeMillis.coerceIn(0, getDurationMillis())
        since = SystemClock.uptimeMillis()
        if (playing) {
            handler.removeCallbacks(end)
            handler.postDelayed(end, (VIDEO_MILLIS - position).toLong())
        }
        tell { playbackListener?.onSeekTo(position) }
    }

    override fun getCurrentTimeMillis(): Int =
        if (playing) minOf(VIDEO_MILLIS.toLong(), position + SystemClock.uptimeMillis() - since).toInt() else position

    override fun getDurationMillis() = if (videoId == null) 0 else VIDEO_MILLIS

    override fun setFullscreen(fullscreen: Boolean) {
        if (this.fullscreen == fullscreen) return
        this.fullscreen = fullscreen
        tell { fullscreenListener?.onFullscreen(fullscreen) }
    }

    // The stand-in draws no controls of its own, so these settings change nothing.
    override fun addFullscreenControlFlag(flag: Int) {}
    override fun setShowFullscreenButton(show: Boolean) {}
    override fun setPlayerStyle(style: YouTubePlayer.PlayerStyle) {}

    override fun setOnFullscreenListener(listener: YouTubePlayer.OnFullscreenListener?) {
        fullscreenListener = listener
    }

    override fun setPlayerStateChangeListener(listener: YouTubePlayer.PlayerStateChangeListener?) {
        stateListener = listener
    }

    override fun setPlaybackEventListener(listener: YouTubePlayer.PlaybackEventListener?) {
        playbackListener = listener
    }

    /** Stops the player and drops its pending reports, as releasing the real one does. */
    fun release() {
        playing = false
        handler.removeCallbacksAndMessages(null)
        Choreographer.getInstance().removeFrameCallback(connecting)
    }

    private fun tell(report: () -> Unit) {
        handler.post(report)
    }

    companion object {
        const val VIDEO_MILLIS = 180_000

        /**
         * Answers [listener] on the main thread with [player], or a new player when it is null;
         * as the service, bound in another app, it answers after the next frame has been laid out.
         */
        fun connect(provider: YouTubePlayer.Provider, player: LocalYouTubePlayer?,
                    listener: YouTubePlayer.OnInitializedListener): LocalYouTubePlayer {
            val connected = player ?: LocalYouTubePlayer()
            connected.connecting = Choreographer.FrameCallback {
                connected.handler.post { listener.onInitializationSuccess(provider, connected, false) }
            }
            Choreographer.getInstance().postFrameCallback(connected.connecting)
            return connected
        }
    }
}
