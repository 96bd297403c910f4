// Stand-in for the YouTube Android Player API's player view.
package com.google.android.youtube.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/** A black video area; its player lives until the view leaves the window. */
class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), YouTubePlayer.Provider {
    private var player: LocalYouTubePlayer? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        player = LocalYouTubePlayer.connect(this, player, listener)
    }

    override fun onDetachedFromWindow() {
        player?.release()
        player = null
        super.onDetachedFromWindow()
    }
}
