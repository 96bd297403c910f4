/*
 * Each method is a Retrofit declaration that answers an RxJava Observable, so nothing is sent
 * until something subscribes. Several lists fix their page size in the URL from
 * SCConstants.SOUNCLOUD_ROWS_LIMIT, while the album, playlist, related-track and next-page calls
 * leave offset and limit to the caller as strings. Path ids replace the {id} segment, and query
 * arguments are added as URL parameters after any already fixed in the path.
 */
package com.calrelio.amp_library.apis.soundcloud

import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetSCAlbumsCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetRelatedArtistsCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetSCArtistsCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetSCTracksCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse
import com.calrelio.amp_library.model.soundcloud.getPlaylistsById.GetSongsPlaylistById
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * SoundCloud API v2, relative to SCConstants.SOUNDCLOUND_URL_API_V2, except popularSearches,
 * which is relative to SOUNDCLOUND_URL_WEB. HttpClient appends the client_id to every request.
 * Paged lists take offset and limit and answer a collection, with next_href while more follow.
 */
interface SCServices {

    /**
     * With q rock and offset 20 the request reads search/users with the fixed limit, then
     * q=rock&offset=20; getSoundCloudTracks builds search/tracks the same way.
     */
    @GET("search/users?limit=" + SCConstants.SOUNCLOUD_ROWS_LIMIT)
    fun getSoundCloudArtists(@Query("q") q: String, @Query("offset") offset: String): Observable<GetSCArtistsCollectionResponse>

    @GET("search/tracks?limit=" + SCConstants.SOUNCLOUD_ROWS_LIMIT)
    fun getSoundCloudTracks(@Query("q") q: String, @Query("offset") offset: String): Observable<GetSCTracksCollectionResponse>

    @GET("users/{id}/relatedartists")
    fun getRelatedArtist(@Path("id") id: String): Observable<GetRelatedArtistsCollectionResponse>

    /**
     * Fetches the one user whose id fills the path segment.
     */
    @GET("users/{id}")
    fun callService(@Path("id") id: String): Observable<GetUserByIDResponse>

    @GET("tracks/{id}")
    fun getTrackById(@Path("id") id: String): Observable<SongOnline>

    /** ids are comma-separated. */
    @GET("tracks")
    fun getTrackByIds(@Query("ids") ids: String): Observable<List<SongOnline>>

    @GET("playlists/{id}")
    fun getPlaylistById(@Path("id") id: String): Observable<GetSongsPlaylistById>

    /**
     * First page only, with the limit fixed in the URL; later pages go through
     * getTracksByArtistNextPage, which takes its limit as a parameter.
     */
    @GET("users/{id}/tracks?limit=" + SCConstants.SOUNCLOUD_ROWS_LIMIT)
    fun getTracksByArtist(@Path("id") artistId: String): Observable<GetSCTracksCollectionResponse>

    /** nextHref is the offset value of the previous page's next_href. */
    @GET("users/{id}/tracks")
    fun getTracksByArtistNextPage(@Path("id") artistId: String, @Query("offset") nextHref: String, @Query("limit") limit: String): Observable<GetSCTracksCollectionResponse>

    /**
     * This and getPlaylistsByArtist answer the same album-collection type, split by path into
     * albums and playlists without albums.
     */
    @GET("users/{id}/albums")
    fun getAlbumsByArtist(@Path("id") artistId: String, @Query("offset") offset: String, @Query("limit") limit: String): Observable<GetSCAlbumsCollectionResponse>

    @GET("users/{id}/playlists_without_albums")
    fun getPlaylistsByArtist(@Path("id") artistId: String, @Query("offset") offset: String, @Query("limit") limit: String): Observable<GetSCAlbumsCollectionResponse>

    /**
     * No offset is taken, so only one page of top tracks up to the fixed limit can be reached.
     */
    @GET("users/{id}/toptracks?limit=" + SCConstants.SOUNCLOUD_ROWS_LIMIT)
    fun getPopularTracksByArtist(@Path("id") artistId: String): Observable<GetSCTracksCollectionResponse>

    /**
     * user_id is sent as a query value beside the track id in the path.
     */
    @GET("tracks/{id}/related")
    fun getRelatedTrackSC(@Path("id") songId: String, @Query("user_id") userId: String, @Query("offset") offset: String, @Query("limit") limit: String): Observable<GetSCTracksCollectionResponse>

    /** Plain text, one search term per line, most popular first. */
    @GET("popular-searches")
    fun popularSearches(@Query("page") page: String): Observable<ResponseBody>
}
