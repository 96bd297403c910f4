/*
 * Launches VideoYTActivity with a bare intent and checks that its controls fragment plays a
 * default video, then that back moves it into picture-in-picture instead of finishing.
 */
package com.calrelio.amp_library.ui.activities

import android.content.Intent
import android.view.View
import com.calrelio.amp_library.AppTestCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VideoYTActivityTest : AppTestCase() {

    @Test
    fun playsItsVideoAndShrinksOnBack() {
        val video = launch<VideoYTActivity>(Intent(app, VideoYTActivity::class.java))
        val controls = video.controlsFragment
        // Playback starts asynchronously, so the player is polled before the current song is read.
        waitFor { controls.mPlayer?.isPlaying == true }
        assertEquals("lVFNRrL79w0", controls.YTPlayerUtils.currentSong!!.id)
        assertEquals("Aurora Lane Live Session", controls.trackName.text.toString())

        // Back keeps the video playing in picture-in-picture, where the controls hide.
        video.onBackPressed()
        assertTrue(video.isInPictureInPictureMode)
        assertFalse(video.isFinishing)
        // Calling the mode-change callback directly is what drives the bottomContainer hide
        // checked next.
        video.onPictureInPictureModeChanged(true, video.resources.configuration)
        assertEquals(View.GONE, video.bottomContainer!!.visibility)
    }
}
