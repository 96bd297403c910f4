package com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse

import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse

/**
 * A SoundCloud track. Durations are in milliseconds. stream_url is the HLS playlist (.m3u8) the
 * player streams. The fields are vals, so null checks on them smart-cast.
 */
data class SongOnline(
        val id: Long? = null,
        val title: String? = null,
        val username: String? = null,
        val user: GetUserByIDResponse = GetUserByIDResponse(),
        val duration: Long? = null,
        val playback_count: Int? = null,
        val likes_count: Int? = null,
        val artwork_url: String? = null,
        val stream_url: String? = null
)
