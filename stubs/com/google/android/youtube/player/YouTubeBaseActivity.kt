// Stand-in for the YouTube Android Player API's base activity of screens that hold a YouTubePlayerView.
package com.google.android.youtube.player

import android.app.Activity

open class YouTubeBaseActivity : Activity()
