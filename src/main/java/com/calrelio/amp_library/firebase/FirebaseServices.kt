package com.calrelio.amp_library.firebase

import android.app.Activity
import android.content.Intent
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem

/**
 * No dynamic-link service here: what is shared is the item's plain web link.
 */
object FirebaseServices {

    /**
     * Offers the YouTube watch link of [song] (SHARE_TYPE.YOUTUBE_SONG) to the apps that take
     * text; other share types have no link.
     */
    fun shareDeepLink(shareType: Int, song: YoutubeSongStatsItem, activity: Activity) {
        if (shareType != CONSTANTS.SHARE_TYPE.YOUTUBE_SONG) return
        val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, song.snippet?.title)
                .putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + song.id)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_via)))
    }
}
