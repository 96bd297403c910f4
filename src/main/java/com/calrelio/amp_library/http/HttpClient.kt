/*
 * Builds the HTTP clients and Retrofit proxies used to reach SoundCloud, YouTube, Last.fm and
 * iTunes, and wraps the calls so they return RxJava Observables or Retrofit Calls. Three OkHttp
 * clients split the traffic: one logs and adds the SoundCloud client_id query parameter, one only
 * logs, and one adds Android package and signing-certificate headers for YouTube. Last.fm, iTunes
 * and the v1 SoundCloud service are created once in init. The SoundCloud v2, SoundCloud web and
 * YouTube Retrofit objects are rebuilt on every property read, so each wrapper call makes a new
 * proxy. Callers reach the single instance through getInstance or instance.
 */
package com.calrelio.amp_library.http

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.apis.soundcloud.SCChartServices
import com.calrelio.amp_library.apis.soundcloud.SCServices
import com.calrelio.amp_library.apis.youtube.YTServices
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.lastfm.ItunesService
import com.calrelio.amp_library.lastfm.LastFmService
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetSCAlbumsCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetRelatedArtistsCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetSCArtistsCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetSCTracksCollectionResponse
import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse
import com.calrelio.amp_library.model.soundcloud.getPlaylistsById.GetSongsPlaylistById
import com.calrelio.amp_library.model.soundcloud.getSCSongsByCharts.GetSCSongsByCharts
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksResponse
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse
import com.calrelio.amp_library.utils.handlers.AppUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable

/**
 * The private constructor means instances come only from the companion's getInstance.
 */
class HttpClient private constructor() {

    /**
     * These three services have no initializer here; they are assigned in init below.
     */
    var lastFmService: LastFmService
    var soundcloudService: SCServices
    var itunesService: ItunesService

    /**
     * BASIC logs only the request line and the response status, time and size, not headers or
     * bodies. It is shared by okHttpClient and okHttpClientGeneral but not by the YouTube client.
     */
    val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    // Appends the SoundCloud client_id from remote config to every request
    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(Interceptor { chain ->
                var request = chain.request()
                // The client_id is read from Remote Config on every request, so a later activated
                // value takes effect without rebuilding the client.
                var url = request.url.newBuilder()
                        .addQueryParameter("client_id", FirebaseRemoteConfig.getInstance().getString(RemoteConfigIds.SOUNDCLOUD_CLIENT_ID))
                        .build()

                // Requests are immutable, so newBuilder copies the method, headers and body and
                // swaps in the new URL.
                request = request.newBuilder()
                        .url(url)
                        .build()

                // Application interceptors run in the order they were added, so the logging
                // interceptor sees the URL before client_id is appended.
                chain.proceed(request)
            })
            .build()

    /**
     * Used for Last.fm and iTunes, which get logging but no client_id.
     */
    var okHttpClientGeneral = OkHttpClient.Builder().addInterceptor(logging).build()

    /**
     * A network interceptor runs on each actual network attempt, including follow-up requests
     * after redirects. This client has no logging interceptor.
     */
    private val okHttpClientYoutube = OkHttpClient.Builder()
            .apply {
                addNetworkInterceptor(AddHeaderInterceptor())
            }
            .build()

    /**
     * Property initializers and init blocks run in declaration order, so the OkHttp clients above
     * already exist here. Moving init above them would pass null clients to Retrofit.
     */
    init {
        // No call adapter factory is added for Last.fm or iTunes, so those interfaces can use only
        // Retrofit's built-in return types such as Call.
        lastFmService = Retrofit.Builder().baseUrl(URL_LAST_FM).client(okHttpClientGeneral).addConverterFactory(GsonConverterFactory.create()).build().create(LastFmService::class.java)
        // This proxy uses the v1 base URL. The SoundCloud wrappers below go through the v2 or web
        // instances instead.
        soundcloudService = Retrofit.Builder().baseUrl(SCConstants.SOUNDCLOUND_URL_API).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(SCServices::class.java)
        itunesService = Retrofit.Builder().baseUrl(URL_ITUNES).client(okHttpClientGeneral).addConverterFactory(GsonConverterFactory.create()).build().create(ItunesService::class.java)
    }

    /**
     * SOUND CLOUD V2 INSTANCE
     */
    private val retrofitSounCloudV2Instance: Retrofit
        get() {

            // A getter with no backing field, so every read builds a new Retrofit and Gson
            // converter on top of the shared okHttpClient.
            return Retrofit.Builder()
                    .baseUrl(SCConstants.SOUNDCLOUND_URL_API_V2)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
        }

    /**
     * SOUND CLOUD WEB INSTANCE
     */
    private val retrofitSounCloudWebInstance: Retrofit
        get() {

            // Same client and adapters as the v2 instance but a different base URL; only
            // getPopularSearches uses it.
            return Retrofit.Builder()
                    .baseUrl(SCConstants.SOUNDCLOUND_URL_WEB)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
        }

    private val retrofitYoutubeInstance: Retrofit
        get() {

            // Paired with okHttpClientYoutube, so YouTube requests carry the package and
            // certificate headers but no client_id and no logging.
            return Retrofit.Builder()
                    .baseUrl(URL_YOUTUBE)
                    .client(okHttpClientYoutube)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
        }

    /**
     * INTERCEPT REQUEST
     */
    inner class AddHeaderInterceptor : Interceptor {

        /**
         * As an inner class, each interceptor is tied to the HttpClient instance that created it.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()


            val builder = request.newBuilder()

            // X-Android-Package and X-Android-Cert are the headers Google APIs check when an API
            // key is restricted to an Android app's package and signing certificate.
            val packageName = MusicApplication.instance.packageName
            var sha1: String?

            sha1 = AppUtils.getSHA1(packageName, MusicApplication.instance)

            builder.addHeader("X-Android-Package", packageName)
            // The !! turns a null result from getSHA1 into a NullPointerException thrown from
            // intercept, which fails that call.
            builder.addHeader("X-Android-Cert", sha1!!)

            return chain.proceed(builder.build())

        }
    }

    /**
     * GET SOUND CLOUD CONTENT
     */

    // SEARCH ARTIST BY QUERY
    fun getSoundCloudArtists(q: String, offset: String): Observable<GetSCArtistsCollectionResponse> {
        // Each wrapper creates a fresh v2 Retrofit and SCServices proxy and returns the Observable
        // unsubscribed, so no request is sent until a caller subscribes.
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getSoundCloudArtists(q, offset)
    }

    // SEARCH TRACK BY QUERY
    fun getSoundCloudTracksByQuery(q: String, offset: String): Observable<GetSCTracksCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getSoundCloudTracks(q, offset)
    }


    // GET RELATED ARTIST
    fun getRelatedArtist(id: String): Observable<GetRelatedArtistsCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getRelatedArtist(id)
    }

    // GET ARTIST
    fun getArtistById(id: String): Observable<GetUserByIDResponse> {
        // callService is the interface method that fetches a user by id.
        return retrofitSounCloudV2Instance.create(SCServices::class.java).callService(id)
    }

    // GET TRACKS BY ID
    fun getSongsById(id: String): Observable<SongOnline> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getTrackById(id)
    }

    // GET TRACKS BY IDs
    fun getSongsByTrackIds(ids: String): Observable<List<SongOnline>> {
        // ids is passed through unchanged; the caller builds the combined id string.
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getTrackByIds(ids)
    }

    // GET Playlist BY ID
    fun getPlaylistById(id: String): Observable<GetSongsPlaylistById> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getPlaylistById(id)
    }

    // GET SONGS BY ARTIST
    fun getSongsByArtist(artistId: String): Observable<GetSCTracksCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getTracksByArtist(artistId)
    }
    /**
     * The next_href from the previous page is sent with the artist id and the fixed
     * SOUNCLOUD_ROWS_LIMIT, so every page asks for the same row count.
     */
    fun getSongsByArtistNextPage(artistId: String,next_href: String): Observable<GetSCTracksCollectionResponse> {
        // Next-page requests keep the first page's size.
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getTracksByArtistNextPage(artistId,next_href,SCConstants.SOUNCLOUD_ROWS_LIMIT)
    }

    // GET ALBUMS BY ARTISTs
    fun getAlbumsByArtist(artistId: String, offset: String, limit: String): Observable<GetSCAlbumsCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getAlbumsByArtist(artistId, offset,limit)
    }

    // GET PLAYLIST BY ARTIST
    fun getPlaylistsByArtist(artistId: String, offset: String, limit: String): Observable<GetSCAlbumsCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getPlaylistsByArtist(artistId, offset,limit)
    }

    // GET POPULAR TRACKS BY ARTIST
    fun getPopularSongsByArtist(artistId: String): Observable<GetSCTracksCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getPopularTracksByArtist(artistId)
    }

    // GET RELATED TRACKS SC
    fun getRelatedTrackSC(song_id: String, user_id: String,offset: String, limit: String): Observable<GetSCTracksCollectionResponse> {
        return retrofitSounCloudV2Instance.create(SCServices::class.java).getRelatedTrackSC(song_id,user_id,offset,limit)
    }

    /**
     * This returns the raw ResponseBody, so the caller parses it and should close it.
     */
    fun getPopularSearches(page: String): Observable<ResponseBody> {
        return retrofitSounCloudWebInstance.create(SCServices::class.java).popularSearches(page)
    }

    /**
     * Common Methods
     */

    fun getSongsByChartN(type: String, chartType: String,country: String): Observable<GetSCSongsByCharts> {
        val streamResponse: Observable<GetSCSongsByCharts>
        // An empty country selects the global chart endpoint with two arguments. Any non-empty
        // string, even a blank space, goes to the country-specific endpoint.
        if (country == "") {
            streamResponse = retrofitSounCloudV2Instance.create(SCChartServices::class.java).getSongsByChart(type, chartType)
        }else{
            streamResponse = retrofitSounCloudV2Instance.create(SCChartServices::class.java).getSongsByChartCountry(type, chartType,country)
        }

        return streamResponse
    }

    /**
     * GET YOUTUBE CONTENT
     */

    // GET tracks
    fun getYoutubeTracksByQuery(q: String, pageToken: String): Observable<GetYoutubeTracksResponse> {
        // pageToken is forwarded as given to fetch the next page of search results.
        return retrofitYoutubeInstance.create(YTServices::class.java).searchTracksByQuery(q, pageToken)
    }

    // GET tracks Related
    fun getYoutubeRelatedTracksByVideo(videoId: String): Observable<GetYoutubeTracksResponse> {
        return retrofitYoutubeInstance.create(YTServices::class.java).searchTracksRelated(videoId)
    }

    /**
     * This returns a Call rather than an Observable, so the caller must execute or enqueue it.
     */
    fun getYoutubeTracksStatisticsByQuery(ids: String):Call<GetYoutubeTracksStatsResponse>{
        return retrofitYoutubeInstance.create(YTServices::class.java).getVideosStatistics(ids)
    }
    /**
     * Same as above but through the interface's full-statistics method.
     */
    fun getYoutubeTracksStatisticsFullByQuery(ids: String):Call<GetYoutubeTracksStatsResponse>{
        return retrofitYoutubeInstance.create(YTServices::class.java).getVideosFullStatistics(ids)
    }

    companion object {

        val TAG = "HttpClient"

        /**
         * Private var, so only this class could change the Last.fm base URL; Retrofit reads it
         * once in init.
         */
        private var URL_LAST_FM = "http://ws.audioscrobbler.com/2.0/"

        /**
         * Public var read on every retrofitYoutubeInstance access, so reassigning it redirects
         * later YouTube calls without rebuilding the client.
         */
        var URL_YOUTUBE = "https://www.googleapis.com/youtube/v3/"

        private var URL_ITUNES = "https://itunes.apple.com/search/"

        val TAG_ARTWORK = "artwork"

        /**
         * Holds the singleton; it is written only inside the synchronized getInstance.
         */
        private var sInstance: HttpClient? = null

        @Synchronized
        fun getInstance(): HttpClient {

            if (sInstance == null) {
                sInstance = HttpClient()
            }
            // Inside the lock, sInstance was either non-null already or was assigned just above,
            // so the cast cannot fail.
            return sInstance as HttpClient
        }

        /**
         * Without JvmName, this property's getter would compile to getInstance() and clash with
         * the function above; Java callers see instance() instead.
         */
        @get:JvmName("instance") val instance: HttpClient get() = getInstance()
    }
}
