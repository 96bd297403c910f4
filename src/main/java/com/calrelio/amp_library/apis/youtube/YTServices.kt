package com.calrelio.amp_library.apis.youtube

import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksResponse
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * YouTube Data API v3, relative to HttpClient.URL_YOUTUBE. Searches answer ids and snippets only;
 * videos answers the parts named in part for comma-separated ids.
 */
interface YTServices {

    /** An empty pageToken asks for the first page. */
    @GET("search?part=snippet&type=video&maxResults=20")
    fun searchTracksByQuery(@Query("q") q: String, @Query("pageToken") pageToken: String): Observable<GetYoutubeTracksResponse>

    @GET("search?part=snippet&type=video&maxResults=20")
    fun searchTracksRelated(@Query("relatedToVideoId") videoId: String): Observable<GetYoutubeTracksResponse>

    @GET("videos?part=statistics,contentDetails")
    fun getVideosStatistics(@Query("id") ids: String): Call<GetYoutubeTracksStatsResponse>

    @GET("videos?part=snippet,statistics,contentDetails")
    fun getVideosFullStatistics(@Query("id") ids: String): Call<GetYoutubeTracksStatsResponse>
}
