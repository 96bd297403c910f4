/*
 * Gathers app-wide constants in one singleton. Numeric and string codes sit as companion-object
 * values inside runtime-retained annotation classes and one interface, so callers reach them as
 * CONSTANTS.Type.PLAYLIST and the like. The annotations declare no parameters and none is applied
 * here, so they act only as namespaces. Every value is a plain val, not const, so none can be used
 * where a compile-time constant is required, such as an annotation argument.
 */
package com.calrelio.amp_library.constants

object CONSTANTS {

    val STREAMING_FORMAT = "hls"

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Type {
        companion object {
            val PLAYLIST = 1
            val GENRE = 2
            val ARTIST = 3
            val MOOD = 4
            val SEARCH = 5
            val TOP_CHART = 6
            val QUEUE = 7
            val ALBUM = 8
            val RELATEDVIDEOSEARCH = 9
            val FAV_LIST = 10
            val NEW_MUSIC = 11
            val TOP_MUSIC = 12
            val CHART = 13
            val LIST = 14
            val RELATED_ARTIST = 15
            val POPULAR_TRACKS = 16
            val RELEVANT_TRACKS = 17
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class NOTIFICATION_TYPES {
        companion object {
            val UPDATE_YOUTUBE_DATA = "update_youtube_data"
            val UPDATE_SOUNDCLOUD_DATA = "update_soundcloud_data"
            val UPDATE_SOUNDCLOUD_ARTISTS = "update_soundcloud_artists"
            val UPDATE_SOUNDCLOUD_MOODS = "update_soundcloud_moods"
            val PLAYLIST_DETAIL_SC = "open_playlist_detail_sc"
            val ARTISIT_DETAIL_SC = "open_artist_detail_sc"
            val PLAY_SONG_ID = "play_song_id"
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class PLAYER_TYPE {
        companion object {
            val LOCAL_SONG = 0
            val YOUTUBE = 1
            val SOUNDCLOUD = 2
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class APP_TYPE {
        companion object {
            val OPEN = "open"
            val YOUTUBE = "youtube"
            val SOUNDCLOUD = "soundcloud"
            val MUSICPLAYER = "musicplayer"
        }
    }

    val privacy_policy = "https://app.example/privacy-policy.html"
    val PUSH_TYPE_KEY = "type"
    val PUSH_URL = "url"
    val PUSH_EXTERNAL_URL = "external_url"
    val PUSH_ARTIST_ID = "push_artist_id"
    val PUSH_ARTIST_NAME = "push_artist_name"
    val PUSH_PLAYLIST_ID = "push_playlist_id"
    val PUSH_PLAYLIST_NAME = "push_playlist_name"
    val PUSH_SONG_ID = "push_song_id"
    val PUSH_SONG_NAME = "push_song_name"

    val numberOfItemsMoreApps = 3

    val numberOfItemsPerRowInGenrePlaylist = 3
    val subListAfter = 10
    val spacingInItemsGenrePlaylist = 2
    val syncTimeInDays = 1
    val syncTimeIn7Days = 7
    val syncTimeIn14Days = 14
    val crossfade: Int = 500
    val cacheRemoteConfigExpiration: Int = 3600

    @Retention(AnnotationRetention.RUNTIME)
    annotation class EMPTY_STATES {
        companion object {
            val DEFAULT = 111
            val NO_RESULTS = 112
            val NO_INTERNET = 113
            val NO_FAV = 114
            val EMPTY_LIST = 115
            val NO_RESULTS_SEARCH = 116
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class SHARE_TYPE {
        companion object {
            val SONG = 1
            val ARTIST = 2
            val PLAYLIST = 3
            val UPGRADE = 4
            val YOUTUBE_SONG = 5
        }
    }

    /**
     * ADS_DATA is an interface rather than an annotation, but its companion values are reached the
     * same way, as CONSTANTS.ADS_DATA.SHOW_ADS.
     */
    interface ADS_DATA {
        companion object {
            /**
             * Both flags are fixed Booleans, so changing them means rebuilding the app.
             */
            val SHOW_BANNER_ADS = false
            val SHOW_ADS = true
            /**
             * These two hold their own names as string values, not numbers, unlike
             * interstitialAfter.
             */
            val numberPlays = "numberPlays"
            val numberPlaysForRate = "numberPlaysForRate"
            val interstitialAfter = 3
        }
    }
}
