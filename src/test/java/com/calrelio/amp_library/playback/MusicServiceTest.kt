/*
 * Exercises MusicService under Robolectric. MusicUtil queues songs and starts the service, deliver
 * hands that start intent to one ServiceController, and the tests inspect MultiPlayer's ExoPlayer
 * through reflection. The tests cover SoundCloud streams and local files, what happens at a
 * track's end under repeat and shuffle, reopening a failed stream, and pause, resume and next from
 * the media session and media buttons. They also cover stopping when the next file cannot be
 * opened. The controller is created at the first delivery and destroyed after the test, so later
 * deliveries reach the same service.
 */
package com.calrelio.amp_library.playback

import android.app.Activity
import android.content.Intent
import android.media.session.MediaSession
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Song
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import io.paperdb.Paper
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import rx.functions.Action0
import java.time.Duration

class MusicServiceTest : AppTestCase() {

    /**
     * Null until the first delivery; stop destroys whatever was created.
     */
    private var controller: ServiceController<MusicService>? = null

    /**
     * A plain Activity, built on first use, that is passed to MusicUtil's play calls.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** The URI of what MultiPlayer's ExoPlayer was given. */
    private val MusicService.uri: String?
        get() = (MultiPlayer::class.java.getDeclaredField("exoPlayer").apply { isAccessible = true }.get(player) as SimpleExoPlayer)
                .currentMediaItem?.playbackProperties?.uri?.toString()

    /** Delivers the command MusicUtil or the media-button receiver last started to the service, as the system would. */
    private fun deliver(): MusicService {
        // Takes the newest service start off Robolectric's queue, which consumes it.
        val intent = shadowOf(app).nextStartedService
        // Builds the service with the first intent only; later calls reuse it, so state carries
        // over between commands.
        controller = controller ?: Robolectric.buildService(MusicService::class.java, intent).create()
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        return controller!!.withIntent(intent).startCommand(0, 1).get()
    }

    /** Waits for [done] while the clock runs, so that ExoPlayer's thread moves on. */
    private fun play(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); done() }

    /**
     * Pop songs, page 0, read synchronously; their stream URLs come from the catalog.
     */
    private fun popSongs(): List<SongOnline> = HttpClient.getInstance().getSoundCloudTracksByQuery("Pop", "0").toBlocking().first().collection

    /**
     * LIKE "%" matches every title, so this returns all local songs.
     */
    private fun localSongs() = Song.query(app, MediaStore.Audio.Media.TITLE + " LIKE ?", arrayOf("%"))

    @After
    fun stop() {
        // A test that never delivers leaves the controller null.
        controller?.destroy()
    }

    @Test
    fun soundCloudSongStreamsItsTrackAndIsRecentlyPlayed() {
        val songs = popSongs()
        var empty = false
        // An empty list runs the callback instead of starting playback.
        MusicUtil.playAllOnline(activity, emptyList(), 0, Action0 { empty = true }, false)
        assertTrue(empty)
        MusicUtil.playAllOnline(activity, songs, 1, Action0 { }, false)
        val service = deliver()
        // Index 1 was asked for, so its stream URL is the one the player must have opened.
        assertEquals(songs[1].stream_url, service.uri)
        play { service.player.playerState == Player.STATE_READY }
        assertTrue(service.player.playerWhenReady)
        // The online playlist with id 99998 then holds just the played song.
        assertEquals(listOf(songs[1].id), PlaylistUtil.getPlaylistsOnline().playlistObjects.single { it.id == 99998 }.songOnlines.map { it.id })
    }

    @Test
    fun localSongPlaysItsFileThenTheNext() {
        val songs = localSongs()
        MusicUtil.playAll(activity, songs, 2)
        val service = deliver()
        assertEquals(songs[2].path, service.uri)
        // The file plays to its end, and the queue moves on to index 3 with no further command.
        play { MusicUtil.queuePosition == 3 }
        assertEquals(songs[3].path, service.uri)
        // The end holds the wake lock until the service has moved on.
        assertEquals(1, shadowOf(service.mWakeLock).timesHeld)
        assertFalse(service.mWakeLock!!.isHeld)
    }

    @Test
    fun trackEndGoesOnByRepeatAndShuffle() {
        val songs = popSongs().take(3)
        MusicUtil.playAllOnline(activity, songs, 2, Action0 { }, false)
        val service = deliver()
        fun end() {
            // Posts what=1 to the player's handler, then idles so the service has acted before the
            // asserts.
            service.player.mHandler!!.sendEmptyMessage(1)
            idle()
        }
        // The queue's end stops; repeating the current song plays it again; repeating all wraps.
        end()
        // Index 2 is the last of the three songs, and repeat is off, so the player is left
        // uninitialized.
        assertFalse(service.player.isInitialized)
        // The first cycle sets repeat of the current song, and the second sets repeat of all.
        MusicUtil.cycleRepeat()
        // The stop above left the player uninitialized, so play is called before the next end.
        service.play()
        end()
        assertEquals(2, MusicUtil.queuePosition)
        assertTrue(service.player.isInitialized)
        MusicUtil.cycleRepeat()
        end()
        // Repeat all wraps from the last index, 2, to index 0.
        assertEquals(songs[0].stream_url, service.uri)
        MusicUtil.cycleRepeat()
        // Shuffle is toggled through the media session's custom action, as a controller would
        // toggle it.
        service.mediaSessionCallback.onCustomAction(MediaSessionManager.SHUFFLE_ACTION, null)
        // Shuffled, the queue never runs out and each end picks another song.
        repeat(6) {
            val before = MusicUtil.queuePosition
            end()
            assertNotEquals(before, MusicUtil.queuePosition)
            assertEquals(songs[MusicUtil.queuePosition].stream_url, service.uri)
        }
    }

    @Test
    fun failedStreamIsOpenedAgain() {
        // Replaces the id segment of the stream URL, so the test expects the stream to fail to
        // open.
        val song = popSongs()[0].run { copy(stream_url = stream_url!!.replace("/${id}/", "/9999/")) }
        MusicUtil.playAllOnline(activity, listOf(song), 0, Action0 { }, false)
        deliver()
        // Each opening of a stream counts a play.
        play { Paper.book().read(CONSTANTS.ADS_DATA.numberPlays, 0) == 2 }
    }

    @Test
    fun mediaSessionAndMediaButtonPauseAndResume() {
        MusicUtil.playAll(activity, localSongs(), 0)
        val service = deliver()
        service.mediaSessionCallback.onPause()
        assertFalse(service.player.playerWhenReady)
        service.mediaSessionCallback.onPlay()
        assertTrue(service.player.playerWhenReady)
        // Builds a key-down media-button intent for the given key code.
        fun intent(key: Int) = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, key))
        // This path broadcasts to the app's own media-button receiver; deliver then passes the
        // service start it made to the service.
        fun receiver(key: Int) {
            app.sendBroadcast(intent(key).setPackage(app.packageName))
            idle()
            deliver()
        }
        // The keys the system hands the session go by the actions and the state it offers.
        fun session(key: Int) {
            // Calls the hidden dispatchMediaButton by reflection, with a remote user as the
            // sender.
            MediaSession::class.java.getDeclaredMethod("dispatchMediaButton", RemoteUserInfo::class.java, Intent::class.java).apply { isAccessible = true }
                    .invoke(service.mediaSessionManager.mediaSession.mediaSession, RemoteUserInfo("headset", 0, 0), intent(key))
            // Moves the main looper's clock a second ahead so posted work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Each path presses play/pause, then headset hook, then next; next moves from index 0 to 1
        // through the receiver, then to 2 through the session.
        for ((press, position) in listOf(::receiver to 1, ::session to 2)) {
            press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            assertFalse(service.player.playerWhenReady)
            press(KeyEvent.KEYCODE_HEADSETHOOK)
            assertTrue(service.player.playerWhenReady)
            press(KeyEvent.KEYCODE_MEDIA_NEXT)
            assertEquals(position, MusicUtil.queuePosition)
        }
    }

    @Test
    fun songThatCannotBeOpenedStopsThePreviousOne() {
        val songs = localSongs()
        MusicUtil.playAll(activity, songs, 0)
        val service = deliver()
        // Deleting the next song's file makes opening it fail.
        File(songs[1].path).delete()
        service.next(true)
        // Neither the failed song nor the previous one is left loaded.
        assertFalse(service.player.isInitialized)
        assertEquals(Player.STATE_IDLE, service.player.playerState)
    }
}
