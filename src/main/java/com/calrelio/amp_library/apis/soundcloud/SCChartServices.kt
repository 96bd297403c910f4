package com.calrelio.amp_library.apis.soundcloud

import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.model.soundcloud.getSCSongsByCharts.GetSCSongsByCharts
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * SoundCloud charts (API v2). type is the kind ("top" or "trending"), chartType the genre
 * ("soundcloud:genres:all-music", ...) and country the region ("soundcloud:regions:US").
 */
interface SCChartServices {

    @GET("charts?limit=" + SCConstants.SOUNCLOUD_TOP_SONGS_LIMIT)
    fun getSongsByChart(@Query("kind") type: String, @Query("genre") chartType: String): Observable<GetSCSongsByCharts>

    @GET("charts?limit=" + SCConstants.SOUNCLOUD_TOP_SONGS_LIMIT)
    fun getSongsByChartCountry(@Query("kind") type: String, @Query("genre") chartType: String, @Query("region") country: String): Observable<GetSCSongsByCharts>
}
