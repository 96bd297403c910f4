package com.calrelio.amp_library.model.soundcloud.GetUserByID

/**
 * A SoundCloud user as the API returns it (users/{id}, search and related artists, and the user of
 * each track). username is non-null so a track's user name can be shown as is.
 */
data class GetUserByIDResponse(
        val id: Long? = null,
        val username: String = "",
        val full_name: String? = null,
        val avatar_url: String? = null,
        val followers_count: Int? = null,
        val permalink_url: String? = null
)
