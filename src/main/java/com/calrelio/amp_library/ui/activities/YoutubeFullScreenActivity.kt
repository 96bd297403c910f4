/*
 * Plays one YouTube video full screen, starting from a position supplied by the caller, and hands
 * back the position reached when the user leaves. onCreate inflates the layout, then reads
 * "duration" and "video_id" from the launching intent and initializes the player view. Once the
 * player is ready it is forced into full screen and loads the video. Pressing back and leaving
 * full screen both end in finishactivity, which writes the current position into the same intent
 * under "duration" and finishes with RESULT_OK.
 */
package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.calrelio.amp_library.R

class YoutubeFullScreenActivity : YouTubeBaseActivity(), YouTubePlayer.OnFullscreenListener {

    private var playerView: YouTubePlayerView? = null
    private var video_id: String?=null
    internal var duration: Int = 0
    private var mPlayer: YouTubePlayer? = null
    private fun intialization() {
        val decorView = window.decorView
        // Hides both the status bar and the navigation bar so the player covers the whole screen.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        playerView = findViewById<View>(R.id.player) as YouTubePlayerView
        // The !! throws if the activity was started with no extras at all; a missing "duration"
        // key reads as 0, so playback starts at the beginning.
        duration = intent.extras!!.getInt("duration")
        video_id = intent.extras!!.getString("video_id")
        initializeYoutubePlayer()

    }

    private fun initializeYoutubePlayer() {
        playerView?.initialize("YOUR_YOUTUBE_API_KEY", object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {

                mPlayer = youTubePlayer
                mPlayer?.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE)
                // Routes the player's full-screen changes to the activity's own onFullscreen, so
                // leaving full screen closes the activity.
                mPlayer?.setOnFullscreenListener(object : YouTubePlayer.OnFullscreenListener {
                    override fun onFullscreen(isFullscreen: Boolean) {
                        this@YoutubeFullScreenActivity.onFullscreen(isFullscreen)
                    }
                })
                mPlayer?.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                mPlayer?.setFullscreen(true)
                // Playback starts at "duration" milliseconds, so reopening resumes where the
                // previous session stopped; a restored player already holds its video and position.
                if (!wasRestored) {
                    mPlayer?.loadVideo(video_id, duration)
                }



            }

            override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
                Toast.makeText(this@YoutubeFullScreenActivity, R.string.iab_purchase_failed, Toast.LENGTH_SHORT).show()


            }
        })
    }
    private fun finishactivity(){
        // Hand the current playback position back to the caller
        val  duration=mPlayer?.currentTimeMillis?:0
        requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Reuses the launching intent, so the result still carries "video_id" next to the updated
        // "duration".
        val i = intent
        i.putExtra("duration", duration)
        setResult(Activity.RESULT_OK, i)
        finish()
    }
    override fun onBackPressed() {
        finishactivity()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        // Must come after setContentView, because initialization looks up R.id.player in that
        // layout.
        intialization()
    }

    override fun onFullscreen(isFullscreen: Boolean) {
       // Only leaving full screen matters; entering it, including through the setFullscreen(true)
       // call, is ignored.
       if(!isFullscreen){
           finishactivity()

       }
    }
}
