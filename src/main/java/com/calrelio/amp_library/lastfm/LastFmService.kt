package com.calrelio.amp_library.lastfm

/**
 * Last.fm web service (http://ws.audioscrobbler.com/2.0/). The app makes no call through it.
 */
interface LastFmService
