/*
 * Exercises YTPlayerControlsFragment, the player MainActivity keeps under the CONTROLS_FRAGMENT
 * tag. It covers play, pause, skip, shuffle and repeat, seeking and each video's end, the
 * favourite and add-to-playlist buttons, the more menu, and the hand-off to full screen and back.
 * Each test calls play first, which builds the activity into main, queues the videos and waits
 * until one plays. tap clicks a control in the fragment's root view and idles. advance runs the
 * main looper's clock forward, which the tests use to let a video play on to its end.
 */
package com.calrelio.amp_library.ui.fragments.youtube

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.afollestad.materialdialogs.MaterialDialog
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.activities.YoutubeFullScreenActivity
import com.calrelio.amp_library.utils.handlers.PlaylistUtil
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class YTPlayerControlsFragmentTest : AppTestCase() {

    /**
     * Set only by play; each test calls play before reading it.
     */
    private lateinit var main: MainActivity

    /** Plays videos [n] from [pos] as a tapped list does. */
    private fun play(pos: Int, vararg n: Int): YTPlayerControlsFragment {
        main = main()
        // The videos are queued with type QUEUE, starting at index pos.
        main.playYoutubeSongs(videos(*n), pos, CONSTANTS.Type.QUEUE)
        waitFor { main.controls?.mPlayer?.isPlaying == true }
        return main.controls!!
    }

    private fun YTPlayerControlsFragment.tap(id: Int) {
        rootView.findViewById<View>(id).performClick()
        idle()
    }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    @Config(qualifiers = "h800dp")
    fun buttonsPlayPauseSkipShuffleAndRepeat() {
        // Position 1 makes video 2 the first to play.
        val c = play(1, 1, 2, 3, 4)
        assertEquals(listOf("Paper Satellites (Official Video)", "Aurora Lane"), listOf(c.trackName.text, c.artistName.text).map { it.toString() })
        assertEquals((1..4).map(::id), c.queueYTFragment.songsListPlayable.map { it.id })
        c.tap(R.id.play)
        // Pausing shows the play icon; the wait also covers the player stopping.
        waitFor { !c.mPlayer.isPlaying && c.playPauseButtonView.isPlay() }
        c.tap(R.id.play)
        waitFor { c.mPlayer.isPlaying && !c.playPauseButtonView.isPlay() }
        c.tap(R.id.next)
        // From video 2, next plays video 3 and prev goes back to video 2.
        assertEquals(id(3), c.playing)
        c.tap(R.id.prev)
        assertEquals(id(2), c.playing)

        // Shuffled, the queue page shows the shuffled order and next follows it.
        c.tap(R.id.shuffle)
        assertEquals(app.getString(R.string.btn_shuffle_on), c.shuffleButton.contentDescription)
        val order = c.YTPlayerUtils.shuffleList.map { it.id }
        assertEquals(order, c.queueYTFragment.songsListPlayable.map { it.id })
        c.tap(R.id.next)
        // If video 2 sits at index k of the shuffled order, next plays order[(k + 1) % 4]; with k
        // = 3 it wraps to order[0].
        assertEquals(order[(order.indexOf(id(2)) + 1) % 4], c.playing)
        // A tapped row plays its own song.
        for (row in order.indices) {
            tapRow(c.queueYTFragment.mRecyclerView, row)
            assertEquals(order[row], c.playing)
        }
        c.tap(R.id.shuffle)
        // Shuffle off restores the queue order 1 to 4.
        assertEquals((1..4).map(::id), c.queueYTFragment.songsListPlayable.map { it.id })

        // Three taps from the starting mode are expected to give current, all, then off.
        val modes = (1..3).map { c.tap(R.id.repeat); c.repeatButton.contentDescription.toString() }
        assertEquals(listOf(R.string.btn_repeat_current, R.string.btn_repeat_all, R.string.btn_repeat_off).map(app::getString), modes)
    }

    @Test
    fun seekingAndTheVideosEndFollowTheRepeatMode() {
        val c = play(0, 1, 2)
        // The drag seeks on the main thread, 15 ms after it stops.
        shadowOf(c.seekBar).onSeekBarChangeListener.onProgressChanged(c.seekBar, 500, true)
        idle()
        // A real 100 ms sleep does not run the seek, because it waits on the paused main looper.
        Thread.sleep(100)
        assertTrue(c.mPlayer.currentTimeMillis < 1000)
        advance(15)
        // After 15 ms of looper time the seek has landed on exactly half the duration.
        assertEquals(c.mPlayer.durationMillis / 2, c.mPlayer.currentTimeMillis)

        val end = c.mPlayer.durationMillis.toLong()
        // From the middle of video 1, a whole duration runs it to its end, so video 2 plays.
        advance(end)
        assertEquals(id(2), c.playing)
        // At the end of the queue it stops; repeating the current video plays it again; repeating all wraps.
        advance(end)
        // With repeat off, the end of the last video stops the player.
        assertFalse(c.mPlayer.isPlaying)
        // The first repeat tap sets repeat current, and play restarts the stopped video.
        c.tap(R.id.repeat)
        c.tap(R.id.play)
        advance(end)
        assertTrue(c.mPlayer.isPlaying)
        assertEquals(id(2), c.playing)
        // The second tap sets repeat all, so the end of video 2 wraps to video 1.
        c.tap(R.id.repeat)
        advance(end)
        assertEquals(id(1), c.playing)
    }

    @Test
    fun favouriteAndAddToPlaylist() {
        val c = play(0, 1, 2)
        c.tap(R.id.fav_btn)
        assertTrue(PlaylistUtil.isFavoriteSongYoutube(c.YTPlayerUtils.currentSong))
        // createdFromResId tells which drawable the button was given: the filled heart while the
        // video is a favourite.
        assertEquals(R.drawable.ic_heart_filled_, shadowOf(c.favButton.drawable).createdFromResId)
        c.tap(R.id.fav_btn)
        assertFalse(PlaylistUtil.isFavoriteSongYoutube(c.YTPlayerUtils.currentSong))
        assertEquals(R.drawable.ic_heart, shadowOf(c.favButton.drawable).createdFromResId)

        val playlists = PlaylistUtil.getPlaylistsYoutube()
        // A playlist with id 7 is added and written back under playlists_youtube so that the
        // dialog lists it.
        playlists.playlistObjects.add(PlaylistObject("Road trip", 7, true, false, true, ArrayList(), null))
        Paper.book().write("playlists_youtube", playlists)
        c.tap(R.id.add_to_playlist)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Row 1 is expected to be the added playlist; picking it closes the dialog.
        tapRow(dialog.recyclerView, 1)
        assertFalse(dialog.isShowing)
        val trip = PlaylistUtil.getPlaylistsYoutube().playlistObjects.first { it.id == 7 }
        // Only the playing video, 1, is added to the playlist.
        assertEquals(listOf(id(1)), trip.youtubeSongs.map { it.id })
    }

    @Test
    fun moreMenuSharesAndOpensInYouTube() {
        val c = play(1, 1, 2)
        // Both menu items and the icon are expected to use this watch link for the playing video,
        // 2.
        val watch = "https://www.youtube.com/watch?v=" + id(2)
        // Opens the more menu, clicks the item at position, idles and returns the next activity
        // main started.
        fun pick(position: Int): Intent {
            c.tap(R.id.more_options)
            val list = shadowOf(app).latestPopupWindow.contentView as ListView
            list.performItemClick(list, position, position.toLong())
            idle()
            return shadowOf(main).nextStartedActivity
        }
        // Item 0 shares: the started intent carries an ACTION_SEND intent under EXTRA_INTENT, as a
        // chooser does.
        val share = pick(0).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(watch, share.getStringExtra(Intent.EXTRA_TEXT))
        val open = pick(1)
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(watch, open.dataString)
        // Item 1 opens the link in the YouTube app's package.
        assertEquals("com.google.android.youtube", open.`package`)
        c.tap(R.id.youtubeIcon)
        assertEquals(watch, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun fullScreenPlaysOnAndHandsBackWhereItStopped() {
        val c = play(1, 1, 2)
        // Thirty seconds of play so that the hand-off carries a non-zero position.
        advance(30_000)
        val at = c.mPlayer.currentTimeMillis
        c.tap(R.id.full_screen_btn)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(MainActivity.YOUTUBE_FULL_SCREEN, started.requestCode)
        val sent = started.intent.getIntExtra("duration", 0)
        // The position sent in the duration extra is at most 10 ms behind the inline player's.
        assertTrue(at - sent in 0..10)
        assertEquals(id(2), started.intent.getStringExtra("video_id"))
        // The inline player pauses while full screen plays.
        assertFalse(c.mPlayer.isPlaying)

        // The full-screen activity is built from the very intent main started.
        val full = Robolectric.buildActivity(YoutubeFullScreenActivity::class.java, started.intent).setup().get()
        idle()
        advance(15_000)
        full.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(full).resultCode)
        val result = shadowOf(full).resultIntent
        val stopped = result.getIntExtra("duration", 0)
        // After 15 more seconds, the returned position lies within one second past sent plus 15
        // 000 ms.
        assertTrue(stopped in sent + 15_000 until sent + 16_000)

        // Feeding the result back to main resumes video 2 inline, within a second of where full
        // screen stopped.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result)
        waitFor { c.mPlayer.isPlaying }
        assertEquals(id(2), c.playing)
        assertTrue(c.mPlayer.currentTimeMillis in stopped until stopped + 1000)
    }
}
