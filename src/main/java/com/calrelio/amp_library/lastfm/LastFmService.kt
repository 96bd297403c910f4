package com.calrelio.amp_library.lastfm

/**
 * Last.fm web service (http://ws.audioscrobbler.com/2.0/). No call is made through it yet.
 */
interface LastFmService
