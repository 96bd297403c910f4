package com.calrelio.amp_library.lastfm

/**
 * iTunes search service (https://itunes.apple.com/search/). No call is made through it yet.
 */
interface ItunesService
