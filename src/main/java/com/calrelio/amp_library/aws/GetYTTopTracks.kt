/*
 * Refreshes a local Paper cache of top-song countries, and of the songs for each country, from
 * DynamoDB. queryYtTopCountries scans the countries table on a background thread and caches the
 * rows with the device's country first. It then starts one queryTopSongs thread per cached
 * country, joins them all, and prunes countries whose song scan came back empty before stamping
 * "youtube_data" in preferences. The threads and emptyCountryKeys lists are shared between the
 * coordinating thread and the per-country threads, so a run must begin in queryYtTopCountries for
 * both to be reset.
 */
package com.calrelio.amp_library.aws

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import com.calrelio.amp_library.model.aws.nosql.YtTopSongsCountriesDO
import com.calrelio.amp_library.model.aws.nosql.YtTopSongsDO
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries
import com.calrelio.amp_library.paper.PaperBookUtils
import com.calrelio.amp_library.paper.models.YTTopCountryData
import com.calrelio.amp_library.utils.handlers.AppUtils

import io.paperdb.Paper

import java.util.Collections

class GetYTTopTracks(internal var context: Context) {
    private var dynamoDBClient: AmazonDynamoDBClient? = null
    private var dynamoDBMapper: DynamoDBMapper? = null
    private val mPrefs: SharedPreferences
    /**
     * Stays null until queryYtTopCountries runs. A queryTopSongs call made before then still
     * starts its thread but does not record it.
     */
    private var threads: ArrayList<Thread>? = null
    /**
     * Wrapped as synchronized because per-country threads add to it concurrently while the
     * coordinator later reads it.
     */
    internal var emptyCountryKeys: MutableList<String> = Collections.synchronizedList(mutableListOf())

    init {
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context)
        configuration()
    }

    private fun configuration() {
        AWSMobileClient.getInstance().initialize(context).execute()
        val cognitoCachingCredentialsProvider = AWSMobileClient.getInstance().credentialsProvider
        val configuration = AWSMobileClient.getInstance().configuration
        dynamoDBClient = AmazonDynamoDBClient(cognitoCachingCredentialsProvider)
        dynamoDBMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build()
    }

    /**
     * Save YouTube Top Songs Data
     */
    @Synchronized
    private fun savePlaylistDataToDB(scanResult: List<YtTopSongsDO>) {
        val songs = mutableListOf<YtTopSongs>()
        for (song in scanResult) {
            songs.add(YtTopSongs(song.userId,song.country,song.videoId))
        }
        val data = Paper.book().read("yt_top_songs_data", arrayListOf<YTTopCountryData>())
        // Callers pass only non-empty results, so index 0 exists. Its country labels the whole
        // list because the scan filtered on a single country. Prepending means the final order
        // follows thread completion, not the country order.
        data.add(0, YTTopCountryData(songs, scanResult[0].country))
        Paper.book().write("yt_top_songs_data", data)
    }

    /**
     * Save YouTube Top Countries
     */
    private fun saveToDB(scanResult: List<YtTopSongsCountriesDO>) {
        val countryCode = AppUtils.getCountryCode(context)
        val listUnsorted = mutableListOf<YtTopSongsCountries>()
        for (data in scanResult) {
            val dbData = YtTopSongsCountries(data.userId, data.key, data.name)
            // Moves the device's country to the front. For example, with code "IN" and keys [US,
            // IN, GB], the result is [IN, US, GB].
            if (countryCode.equals(data.key, ignoreCase = true)) {
                listUnsorted.add(0, dbData)
            } else {
                listUnsorted.add(dbData)
            }
        }
        Paper.book().write("yt_top_countries", listUnsorted)
    }

    /**
     * Remove Playlist Types if not available in database
     */
    private fun removeUnwantedLists(countries: MutableList<YtTopSongsCountries>) {
        for (i in emptyCountryKeys.indices) {
            // Walks backwards so removeAt(j) only shifts elements that have already been checked.
            // Every duplicate match is removed.
            for (j in countries.indices.reversed()) {
                if (countries[j].key.equals(emptyCountryKeys[i], ignoreCase = true)) {
                    countries.removeAt(j)
                }
            }
        }
        Paper.book().write("yt_top_countries", countries)
    }

    private fun removePlaylistType() {
    }

    /**
     * Fetch YouTube Top Songs using Country Code
     */
    fun queryTopSongs(ytTopSongsCountries: YtTopSongsCountries, single: Boolean) {
        val thread: Thread = Thread(Runnable  {
            try {
                val eav = HashMap<String, AttributeValue>()
                eav[":val1"] = AttributeValue().withS(ytTopSongsCountries.key)

                val scanExpression = DynamoDBScanExpression()
                        .withFilterExpression("country = :val1").withExpressionAttributeValues(eav)
                val scanResult = dynamoDBMapper!!.parallelScan(YtTopSongsDO::class.java, scanExpression, 5)
                if (scanResult.size > 0) {
                    savePlaylistDataToDB(scanResult)
                } else {
                    // Records the country so the coordinator can drop it from the cached list
                    // after all joins.
                    emptyCountryKeys.add(ytTopSongsCountries.key)
                }
                // Only a standalone fetch writes this preference, combining the current time with
                // the country key. A batch run relies on the "youtube_data" stamp instead.
                if (single) {
                    mPrefs.edit().putString("yt_top_songs_data",
                            System.currentTimeMillis().toString() + ytTopSongsCountries.key).commit()
                }
            } catch (e: Exception) {
            }
        })
        // Registered before start on the coordinating thread, so the join loop sees every thread
        // created in this run.
        threads?.add(thread)
        thread.start()
    }

    /**
     * Fetch YouTube Top Countries
     */
    fun queryYtTopCountries() {
        // A fresh list per run means the joins below wait only on this run's threads, and the
        // pruning only on this run's empty countries.
        threads = arrayListOf<Thread>()
        emptyCountryKeys.clear()
        Thread {
            try {
                val scanExpression = DynamoDBScanExpression()
                val scanResult = dynamoDBMapper!!.parallelScan(YtTopSongsCountriesDO::class.java, scanExpression, 5)
                if (scanResult.size > 0) {
                    // Old countries are cleared only when the scan returned rows. A failed or
                    // empty scan leaves the previous cache in place.
                    PaperBookUtils.clearYouTubeTopCountriesData()
                    saveToDB(scanResult)
                }
            } catch (e: Exception) {
            }
            // Reads the cache back rather than using the scan result, so a failed scan still
            // refreshes songs for the previously cached countries.
            val scanResult = Paper.book().read("yt_top_countries", mutableListOf<YtTopSongsCountries>())
            if (scanResult.size > 0) {
                // Clears the songs before the country threads start prepending, so lists from an
                // earlier run do not accumulate.
                PaperBookUtils.clearYouTubeTopSongsData()
                for (items in scanResult) {
                    queryTopSongs(items,false)
                }
                // Blocks until every song thread finishes. An interruption is printed and the loop
                // moves on to the next thread.
                for (i in 0 until threads!!.size) {
                    try {
                        threads!![i].join()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                if (emptyCountryKeys.size > 0) {
                    removeUnwantedLists(scanResult)
                }
                // Written only when the countries cache was non-empty, after pruning has finished.
                mPrefs.edit().putString("youtube_data", "" + System.currentTimeMillis()).commit()
            }
        }.start()
    }

}
