/*
 * Syncs playlist types and their playlists from DynamoDB into the Paper store on background
 * threads. queryPlaylistType scans the type table on one worker and stores the types, sorted by
 * name, under "mood_types". It then starts one worker per stored type; each scans the playlists
 * filtered by that type's key and stores them under the type id. The coordinating worker joins
 * those workers and drops types whose scan came back empty, which are collected in the shared
 * removePlaylistTypes list. Finally it records the sync time in the default shared preferences.
 */
package com.calrelio.amp_library.aws

import android.content.Context
import android.preference.PreferenceManager

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.model.aws.nosql.PlaylistTypesDO
import com.calrelio.amp_library.model.aws.nosql.PlaylistsDataDO

import io.paperdb.Paper

import java.util.Collections

class GetPlaylists(internal var context: Context) {
    private var dynamoDBClient: AmazonDynamoDBClient? = null
    private var dynamoDBMapper: DynamoDBMapper? = null
    private val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Filled at the same time by several per-type workers, hence the synchronized wrapper; it is
     * read only after all of them are joined.
     */
    internal var removePlaylistTypes: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Null until queryPlaylistType first runs; while null, queryPlaylistsData still starts its
     * threads, but nothing waits for them.
     */
    private var threads: ArrayList<Thread>? = null

     init{
        configuration()
    }

    fun queryPlaylistType(){
        // A fresh list on each call. queryPlaylistsData records its threads only while this list
        // is non-null, and the join loop below waits on exactly those; the pruning takes only
        // this call's empty types.
        threads = ArrayList()
        removePlaylistTypes.clear()
        Thread {
            try {
                val scanExpression = DynamoDBScanExpression()
                // Scans the whole type table in 5 parallel segments.
                val result = dynamoDBMapper!!.parallelScan(PlaylistTypesDO::class.java, scanExpression, 5)
                // An empty scan leaves the previously stored types in place, so the steps below
                // work on the cached list.
                if (result.size > 0) {
                    saveToDB(result)
                }
            } catch (e: Exception) {
                // A failed scan is only printed; the stored list is still read and refreshed
                // below.
                println(e.toString())
            }

            // load the stored mood types and query the playlists of each one.
            val moodTypes = Paper.book().read<ArrayList<MoodTypes>>("mood_types", ArrayList())

            // With no stored types, nothing is queried, pruned or timestamped.
            if(moodTypes.size > 0){
                for (moodType in moodTypes){
                   queryPlaylistsData(moodType)
                }

                // wait for every playlist query to finish
                for(i in 0 until threads!!.size){
                    try{
                        threads!![i].join()
                    }catch (e: InterruptedException){
                        e.printStackTrace()
                    }
                }

                if(removePlaylistTypes.size > 0){
                    removeUnwantedLists(moodTypes)
                }

                // This is a SharedPreferences entry, separate from the Paper key of the same name;
                // a synchronous commit is acceptable here because this runs on the worker thread.
                mPrefs.edit().putString("mood_types", "" + System.currentTimeMillis().toString()).commit()
            }

        }.start()
    }

    private fun configuration(){
        // execute() runs initialization synchronously, so the constructor blocks until the client
        // is ready.
        AWSMobileClient.getInstance().initialize(context).execute()
        val credentialsProvider = AWSMobileClient.getInstance().credentialsProvider
        val configuration = AWSMobileClient.getInstance().configuration
        dynamoDBClient = AmazonDynamoDBClient(credentialsProvider)
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build()
    }

    private fun saveToDB(scanResult: List<PlaylistTypesDO>){
        val moodsArrayList = ArrayList<MoodTypes>()
        for (i in scanResult.indices) {
            val playlistTypesDO = scanResult[i]

            moodsArrayList.add(MoodTypes(playlistTypesDO.userId, playlistTypesDO.name, playlistTypesDO.playlistKey))
        }

        // To sort moodsArrayList moods
        Collections.sort<MoodTypes>(moodsArrayList) { moodTypesA, moodTypesB ->
            moodTypesA.name.compareTo(moodTypesB.name)
        }

        Paper.book().write("mood_types", moodsArrayList)
    }

    /**
     * Saves the scanned playlists into the Paper db, sorted by playlist name,
     * under the key of their playlist type.
     */
    private fun savePlaylistDataToDB(scanResult: List<PlaylistsDataDO>){
        val moodsDataList = ArrayList<MoodsData>()

        for (i in scanResult.indices) {
            val playlistsDataDO = scanResult[i]

            moodsDataList.add(MoodsData(playlistsDataDO.userId, playlistsDataDO.playlistId, playlistsDataDO.playlistName, playlistsDataDO.playlistTypeId))

        }

        // To sort moodsDataList moods
        Collections.sort<MoodsData>(moodsDataList) { moodsDataA, moodsDataB ->
            moodsDataA.playlistName.compareTo(moodsDataB.playlistName)
        }

        // Every row shares one playlistTypeId because of the scan filter, so the first row's id
        // names the list; callers pass only non-empty results.
        Paper.book().write(scanResult[0].playlistTypeId, moodsDataList )
    }

    /**
     * Queries the playlists of the given mood type
     */
    private fun queryPlaylistsData(moods: MoodTypes){
        val thread = Thread {
            try {
                val eav = HashMap<String, AttributeValue>()
                eav[":val1"] = AttributeValue().withS(moods.playlistKey)
                val scanExpression = DynamoDBScanExpression().withFilterExpression("playlistTypeId = :val1").withExpressionAttributeValues(eav)
                val result = dynamoDBMapper!!.parallelScan(PlaylistsDataDO::class.java, scanExpression, 5)

                if (result.size > 0) {
                    savePlaylistDataToDB(result)
                }else{
                    // Only an empty result marks the type for removal; an exception is swallowed
                    // and keeps the type.
                    removePlaylistTypes.add(moods.playlistKey)
                }
            } catch (e: Exception) {
            }
        }

        if (threads != null) {
            threads!!.add(thread)
        }

        thread.start()
    }

    /**
     * will remove unwanted mood's from list.
     */
    private fun removeUnwantedLists(moods: MutableList<MoodTypes>){
        // For each key, removes the first type whose key matches; the break stops the scan before
        // the shifted indices are reused. For example, keys [b] and moods [a,b,c] leave [a,c].
        for (i in removePlaylistTypes.indices) {
            for (j in moods.indices) {
                if (removePlaylistTypes[i] == moods[j].playlistKey) {
                    moods.removeAt(j)
                    break
                }
            }
        }

        // Writes the pruned list over the types stored earlier by saveToDB.
        Paper.book().write("mood_types", moods)
    }
}
