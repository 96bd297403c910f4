/*
 * Holds shared settings: base addresses for the SoundCloud API, its web directory and a genres
 * host, a tracks path segment, row limits, a top-songs feed template, event name strings and image
 * file endings. Every entry that isn't const is a var, so any code can reassign it at runtime.
 */
package com.calrelio.amp_library.constants

interface SCConstants {

    companion object {

        /**
         * The same limit of 50 is kept here as a String and on the next line as an Int.
         */
        const val SOUNCLOUD_ROWS_LIMIT = "50"
        const val SOUNCLOUD_ROWS_LIMIT_FOR_MOODS = 50

        var SOUNDCLOUND_URL_API = "https://api.soundcloud.com/"
        var SOUNDCLOUND_URL_WEB = "https://directory.soundcloud.com/"

        var SOUNDCLOUD_GENRES_URL = "https://s3.amazonaws.com/muziplayer/"


        var SOUNDCLOUND_URL_API_V2 = "https://api-v2.soundcloud.com/"

        var SUGGESTED_MAX_SONGS = 10

        var METHOD_TRACKS = "tracks/"

        /**
         * %1$s and %2$s are positional String.format slots, filled in the order in which they
         * appear in the path.
         */
        var URL_TOP_MUSIC = "https://itunes.apple.com/%1\$s/rss/topsongs/limit=%2\$s/json"

        var EVENT_DYNAMIC_LINK_CLICKED = "dynamic_link_clicked"
        var EVENT_SOUNDCLOUD = "soundcloud"
        var EVENT_SHARE = "share"
        var EVENT_SOUNDCLOUD_SONG = "soundcloud_song"

        const val SOUNCLOUD_TOP_SONGS_LIMIT = "100"


        /**
         * Despite their names, these hold file-name endings, and DEFAULT and SMALL_NEW hold the
         * same text.
         */
        var DEFAULT_IMAGE_PREFIX = "large.jpg"
        var NEW_IMAGE_PREFIX = "t500x500.jpg"
        var SMALL_NEW_IMAGE_PREFIX = "large.jpg"
    }

}
