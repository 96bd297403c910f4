/*
 * Fetches artist records for one country from a DynamoDB table and caches them locally with Paper.
 * Construction sets up the AWS mobile client and a DynamoDB mapper, and queryArtistsAWS then runs
 * a filtered parallel scan on a new background thread. Non-empty results are copied into local
 * objects, sorted by userId and written under the "youtube_artists" key. An empty result for a
 * specific country triggers one more query with "GLOBAL". After each attempt, a timestamp is
 * stored in shared preferences under the same key.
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
import com.calrelio.amp_library.model.aws.nosql.YoutubeArtistsDO
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData

import io.paperdb.Paper

import java.util.Collections

class GetYTArtists(internal var context: Context) {
    private var dynamoDBClient: AmazonDynamoDBClient? = null
    private var dynamoDBMapper: DynamoDBMapper? = null
    private val mPrefs: SharedPreferences

    init {
        configuration()
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context)
    }

    private fun configuration() {
        // Must run before the mapper is built, because the credentials provider and configuration
        // read on the next lines come from this initialized client.
        AWSMobileClient.getInstance().initialize(context).execute()
        val cognitoCachingCredentialsProvider = AWSMobileClient.getInstance().credentialsProvider
        val configuration = AWSMobileClient.getInstance().configuration
        dynamoDBClient = AmazonDynamoDBClient(cognitoCachingCredentialsProvider)
        dynamoDBMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build()
    }

    private fun saveToDB(scanResult: List<YoutubeArtistsDO>) {
        val listUnsorted = mutableListOf<YoutubeArtistsData>()
        for (data in scanResult) {
            listUnsorted.add(YoutubeArtistsData(data.userId, data.singerLocation, data.singerName))
        }
        // Sorts ascending by userId, so the cached order does not depend on how the parallel scan
        // segments returned their rows.
        Collections.sort(listUnsorted, Comparator<YoutubeArtistsData> {
            t1, t2 -> t1.userId.compareTo(t2.userId)
        })
        Paper.book().write("youtube_artists", listUnsorted)
    }

    fun queryArtistsAWS(countryCode: String?) {
        var countryCodeLocal: String? = countryCode
        // A null or empty code, or any casing of "", becomes "GLOBAL". For example, null gives
        // "GLOBAL", and "us" is upper-cased on the next line to "US".
        if (countryCodeLocal == null || countryCodeLocal.equals("", ignoreCase = true))
            countryCodeLocal = "GLOBAL"
        val countryCodeLocalFinal = countryCodeLocal.toUpperCase()
        Thread(Runnable  {
            try {
                val eav = HashMap<String, AttributeValue>()
                eav[":val1"] = AttributeValue().withS(countryCodeLocalFinal)
                val scanExpression = DynamoDBScanExpression()
                        .withFilterExpression("singerLocation = :val1").withExpressionAttributeValues(eav)
                // Splits the scan into 5 segments and gathers the rows that match the filter
                // across the whole table.
                val scanResult = dynamoDBMapper!!.parallelScan(YoutubeArtistsDO::class.java, scanExpression, 5)
                if (scanResult.size > 0) {
                    saveToDB(scanResult)
                } else {
                    // Only a non-GLOBAL code retries, so the fallback goes at most one level deep
                    // and cannot recurse forever.
                    if (!countryCodeLocalFinal.equals("GLOBAL", ignoreCase = true))
                        queryArtistsAWS("GLOBAL")
                }
            } catch (e: Exception) {
            }

            // Sits outside the try, so the timestamp is written after success, an empty result or
            // a swallowed exception. With a fallback, both the original thread and the GLOBAL
            // thread write it.
            mPrefs.edit().putString("youtube_artists", "" + System.currentTimeMillis()).commit()
        }).start()
    }

}
