// Stand-in for the YouTube Android Player API's player fragment.
package com.google.android.youtube.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Shows a [YouTubePlayerView]; its player lives until the fragment is destroyed. */
class YouTubePlayerSupportFragment : Fragment(), YouTubePlayer.Provider {
    private var player: LocalYouTubePlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        YouTubePlayerView(inflater.context)

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        player = LocalYouTubePlayer.connect(this, player, listener)
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
