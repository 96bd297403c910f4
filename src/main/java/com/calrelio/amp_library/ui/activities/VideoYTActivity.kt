/*
 * Runs a YouTube player screen, with a player fragment on top and a controls fragment below, both
 * set up in one fragment transaction in onCreate. After setup it requests track statistics for one
 * query id over HTTP. On success it passes each returned item to playYoutubeSongs, which builds a
 * YTPlayerUtils state and sends it through updateYoutubePlayer to the controls fragment. On API 26
 * and up, pressing Back or leaving the app puts the activity into picture-in-picture, and the
 * bottom controls container is hidden while in that mode. The pending request is kept in a field
 * so that onDestroy can cancel it.
 */
package com.calrelio.amp_library.ui.activities

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentTransaction

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.ui.fragments.youtube.YTPlayerControlsFragment
import com.calrelio.amp_library.ui.fragments.youtube.YTPlayerFragment
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.calrelio.amp_library.utils.handlers.YTPlayerUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoYTActivity : BaseCastingActivity()  {

    /**
     * Tags given to the player and controls fragments when onCreate adds them.
     */
    val PLAYER_FRAGMENT = "PLAYER_FRAGMENT"
    val CONTROL_FRAGMENT = "CONTROL_FRAGMENT"
    /**
     * Assigned in onCreate; updateYoutubePlayer reads controlsFragment, so calling
     * playYoutubeSongs before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var yTPlayerFragment: YTPlayerFragment
    lateinit var controlsFragment: YTPlayerControlsFragment
    lateinit var youtubeSongItems: List<YoutubeSongStatsItem>
    lateinit var fragmentTransaction: FragmentTransaction
    var bottomContainer: FrameLayout? = null
    /**
     * Kept so that onDestroy can cancel an in-flight request; the cancelled call then reaches
     * onFailure, which returns early.
     */
    var callServiceStats: Call<GetYoutubeTracksStatsResponse>? = null

    private fun callServiceYouTubeStats(id: String) {

        // When offline, no request is made and only a toast is shown.
        if (AppUtils.isOnline(false)) {

            callServiceStats = HttpClient.getInstance().getYoutubeTracksStatisticsFullByQuery(id)

            callServiceStats?.enqueue(object : Callback<GetYoutubeTracksStatsResponse> {
                override fun onFailure(call: Call<GetYoutubeTracksStatsResponse>, t: Throwable){
                    // A cancellation from onDestroy arrives here as a failure; returning keeps a
                    // toast from showing for an activity that is being destroyed.
                    if (call.isCanceled) return

                    // display error
                    Toast.makeText(this@VideoYTActivity, getString(R.string.iab_purchase_failed), Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<GetYoutubeTracksStatsResponse>, response: Response<GetYoutubeTracksStatsResponse>){

                    // Unsuccessful responses are dropped without any message.
                    if (response.isSuccessful) {
                        val responseStat = response.body()!!

                        val sz = responseStat.items.size

                        // Each item is wrapped in its own one-element list and played at position
                        // 0, so three items give three playYoutubeSongs calls in order.
                        for (i in 0..sz - 1) {
                            val item = responseStat.items.get(i)
                            item.setSnippet(responseStat.items.get(i).getSnippet())
                            val list = arrayListOf<YoutubeSongStatsItem>()
                            list.add(item)
                            playYoutubeSongs(list, 0, CONSTANTS.Type.SEARCH)
                        }
                    }
                }
            })
        } else {
            Toast.makeText(this, getString(R.string.connection_unavailable), Toast.LENGTH_SHORT).show()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun enterPIP() {
        // Built with default params, so no aspect ratio or actions are set.
        enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }

    private fun intialization() {
        bottomContainer = findViewById(R.id.bottom_container)
    }

    /**
     * With utils, the controls receive the position, list and duration taken from it; with null,
     * only resumePlayer(durtation) is called, and queued and type are not used.
     */
    private fun updateYoutubePlayer(utils: YTPlayerUtils?, queued: Boolean, durtation: Int, type: Int) {

        if (utils != null)
            controlsFragment.onItemClick(utils.currentSongPos, utils.songsItems, queued, utils.current_duration, type, false)
        else
            controlsFragment.resumePlayer(durtation)
    }

    /**
     * On API 26+ Back enters picture-in-picture instead of finishing the activity; below that it
     * leaves as usual.
     */
    override fun onBackPressed() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPIP()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeUtils.setTheme(this)
        setContentView(R.layout.activity_video_yt)

        intialization()

        // Both replace calls go into this one transaction, so the two fragments are committed
        // together.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        yTPlayerFragment = YTPlayerFragment.newInstance()
        youtubeSongItems = arrayListOf()
        controlsFragment = YTPlayerControlsFragment.newInstance(youtubeSongItems, 0, false)

        fragmentTransaction.replace(R.id.top_container, yTPlayerFragment, PLAYER_FRAGMENT)
        fragmentTransaction.replace(R.id.bottom_container, controlsFragment, CONTROL_FRAGMENT)
        // commit only schedules the transaction, so the fragments are attached later, not at this
        // line.
        fragmentTransaction.commit()

        callServiceYouTubeStats("lVFNRrL79w0")
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // With the controls container gone, only the top player shows in the small
        // picture-in-picture window.
        if (isInPictureInPictureMode) {
            bottomContainer?.visibility = View.GONE
        }
        else {
            bottomContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs when the user leaves through Home, so moving away also enters picture-in-picture on API
     * 26 and up.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPIP()
        }
    }

    fun playYoutubeSongs(songList: List<YoutubeSongStatsItem>?, pos: Int, type: Int) {

        // Fresh state on each call; a duration of 0 starts item pos from the beginning.
        val utils = YTPlayerUtils(null)

        utils.songsItems = songList
        utils.current_duration = 0
        utils.currentSongPos = pos

        updateYoutubePlayer(utils, false, 0, type)
    }

    override fun onDestroy() {
        // Cancelling before super means a late response is seen as cancelled rather than handled.
        callServiceStats?.cancel()
        super.onDestroy()
    }

    override fun screenName(): String {
        return ""
    }

}
