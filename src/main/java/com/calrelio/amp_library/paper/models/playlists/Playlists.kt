package com.calrelio.amp_library.paper.models.playlists

/**
 * The user's playlists as stored in Paper.
 */
data class Playlists(var playlistObjects: ArrayList<PlaylistObject> = ArrayList())
