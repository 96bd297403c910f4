// Stand-in for the YouTube Android Player API's initialisation failure reasons (the stand-in never fails).
package com.google.android.youtube.player

enum class YouTubeInitializationResult
