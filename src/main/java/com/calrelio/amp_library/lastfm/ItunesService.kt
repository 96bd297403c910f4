package com.calrelio.amp_library.lastfm

/**
 * iTunes search service (https://itunes.apple.com/search/). The app makes no call through it.
 */
interface ItunesService
