package com.calrelio.amp_library.playback

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.preference.PreferenceManager
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.RemoteViews
import com.calrelio.amp_library.R
import com.calrelio.amp_library.utils.handlers.MusicUtil
import java.util.Random

/**
 * Plays the queue that MusicUtil holds (SoundCloud songs or local songs) at MusicUtil.queuePosition
 * through MultiPlayer, and answers the media session, media buttons and widget update commands.
 */
class MusicService : Service() {

    var mWakeLock: PowerManager.WakeLock? = null

    lateinit var player: MultiPlayer

    lateinit var mediaSessionManager: MediaSessionManager

    /**
     * The songs being played: MusicUtil.queueOnline while streaming, else MusicUtil.queueLocal.
     */
    val queue: List<Any>
        get() = if (MusicUtil.isPlayingOnline) MusicUtil.queueOnline else MusicUtil.queueLocal

    var position: Int
        get() = MusicUtil.queuePosition
        set(value) {
            MusicUtil.queuePosition = value
        }

    /**
     * MultiPlayer's messages: 1 the track ended, 2 release the wake lock, 3 the player failed.
     */
    private val playerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> next(false)
                2 -> if (mWakeLock?.isHeld == true) mWakeLock?.release()
                3 -> openCurrent()
            }
        }
    }

    val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() = play()

        override fun onPause() = pause()

        override fun onSkipToNext() = next(true)

        override fun onSkipToPrevious() = previous()

        override fun onCustomAction(action: String?, extras: Bundle?) {
            if (action == MediaSessionManager.SHUFFLE_ACTION) {
                MusicUtil.toggleShuffleMode()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mWakeLock = (getSystemService(POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.name)
        mWakeLock!!.setReferenceCounted(false)

        player = MultiPlayer(this)
        player.setHandler(playerHandler)

        mediaSessionManager = MediaSessionManager(this)
        mediaSessionManager.mediaSession.setCallback(mediaSessionCallback)
        mediaSessionManager.setActive(true)
        updatePlaybackState()
    }

    override fun onBind(intent: Intent): IBinder {
        return LocalBinder(this, this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (val action = intent?.action) {
            ACTION_OPEN -> openCurrent()
            ACTION_TOGGLE_PAUSE -> if (player.playerWhenReady && player.isInitialized) pause() else play()
            ACTION_PLAY -> play()
            ACTION_PAUSE -> pause()
            ACTION_NEXT -> next(true)
            ACTION_PREVIOUS -> previous()
            else -> if (action != null && action.startsWith(WIDGET_UPDATE_PREFIX)) {
                updateWidget(action.removePrefix(WIDGET_UPDATE_PREFIX),
                        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID))
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        playerHandler.removeCallbacksAndMessages(null)
        player.release()
        mediaSessionManager.destroy()
        if (mWakeLock?.isHeld == true) mWakeLock?.release()
        super.onDestroy()
    }

    /**
     * Hands MultiPlayer the current song: an online song by its HLS stream, a local one by its path.
     */
    fun openCurrent() {
        val path = if (MusicUtil.isPlayingOnline) MusicUtil.getSongOnline()?.stream_url else MusicUtil.getSongLocal()?.path
        path?.let { player.setDataSource(it) }
        // No song, or one MultiPlayer can't open, stops the one before it.
        if (path == null || !player.isInitialized) player.stop()
        updatePlaybackState()
    }

    fun play() {
        if (player.isInitialized) player.start() else openCurrent()
        updatePlaybackState()
    }

    fun pause() {
        player.pause()
        updatePlaybackState()
    }

    /**
     * Tells the media session, which drops the media keys whose actions its state doesn't offer,
     * and the widgets what plays.
     */
    private fun updatePlaybackState() {
        val playing = player.isInitialized && player.playerWhenReady
        mediaSessionManager.mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED, player.position, 1f)
                .build())
        updateWidgets()
    }

    /**
     * @param force true for a user's skip, which wraps at the end of the queue and ignores repeat
     * current; the end of a track goes on by the repeat and shuffle modes.
     */
    fun next(force: Boolean) {
        val size = queue.size
        if (size == 0) return
        position = when {
            !force && MusicUtil.repeatMode == MusicUtil.REPEAT_CURRENT -> position
            MusicUtil.shuffleMode == MusicUtil.SHUFFLE_ON && size > 1 -> (position + 1 + Random().nextInt(size - 1)) % size
            position + 1 < size -> position + 1
            force || MusicUtil.repeatMode == MusicUtil.REPEAT_ALL -> 0
            else -> {
                player.stop()
                updatePlaybackState()
                return
            }
        }
        openCurrent()
    }

    fun previous() {
        val size = queue.size
        if (size == 0) return
        position = if (position > 0) position - 1 else size - 1
        openCurrent()
    }

    /**
     * Applies the layout that the widget configuration stored for this widget (under
     * "widget_<size>_layout_id_<widgetId>") with the current song and its buttons' commands.
     */
    private fun updateWidget(size: String, widgetId: Int) {
        val layoutId = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("widget_${size}_layout_id_$widgetId", 0)
        if (layoutId == 0 || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        val views = RemoteViews(packageName, layoutId)
        views.setTextViewText(R.id.text1, MusicUtil.getSongName() ?: getString(R.string.app_name))
        views.setOnClickPendingIntent(R.id.play, commandIntent(ACTION_TOGGLE_PAUSE))
        // The small layout has only the title and the play button.
        if (size != "small") {
            views.setTextViewText(R.id.text2, MusicUtil.getAlbumArtistName() ?: "")
            views.setOnClickPendingIntent(R.id.prev, commandIntent(ACTION_PREVIOUS))
            views.setOnClickPendingIntent(R.id.next, commandIntent(ACTION_NEXT))
        }
        AppWidgetManager.getInstance(this).updateAppWidget(widgetId, views)
    }

    /** Redraws each widget that a configure screen stored a layout for, with the current song. */
    private fun updateWidgets() {
        for (key in PreferenceManager.getDefaultSharedPreferences(this).all.keys) {
            Regex("widget_(.+)_layout_id_(\\d+)").matchEntire(key)?.destructured?.let { (size, id) -> updateWidget(size, id.toInt()) }
        }
    }

    private fun commandIntent(action: String): PendingIntent = PendingIntent.getService(this, action.hashCode(),
            Intent(this, MusicService::class.java).setAction(action),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)

    companion object {
        const val ACTION_OPEN = "com.calrelio.amp_library.open"
        const val ACTION_TOGGLE_PAUSE = "com.calrelio.amp_library.togglepause"
        const val ACTION_PLAY = "com.calrelio.amp_library.play"
        const val ACTION_PAUSE = "com.calrelio.amp_library.pause"
        const val ACTION_NEXT = "com.calrelio.amp_library.next"
        const val ACTION_PREVIOUS = "com.calrelio.amp_library.previous"
        private const val WIDGET_UPDATE_PREFIX = "appwidgetupdate_"
    }
}
