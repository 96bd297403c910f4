/*
 * Copies the more-apps DynamoDB table into Paper under "moreapps". Construction initializes the
 * shared AWS mobile client and builds a mapper from its credentials provider and configuration.
 * queryMoreAppsAWS then scans on a new thread and, when rows come back, maps each to MoreApps and
 * writes the whole list.
 */
package com.calrelio.amp_library.aws

import android.content.Context

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.calrelio.amp_library.model.aws.nosql.MoreAppsDO
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps

import io.paperdb.Paper

/**
 * The constructor blocks while the AWS mobile client initializes, so build this object off the
 * main thread.
 */
class GetMoreApps(internal var context: Context) {
    private var dynamoDBClient: AmazonDynamoDBClient? = null
    private var dynamoDBMapper: DynamoDBMapper? = null

    init {
        configuration()
    }

    private fun configuration() {
        // The credentials provider and configuration read next come from this client, so they need
        // the initialization to finish first.
        AWSMobileClient.getInstance().initialize(context).execute()
        val cognitoCachingCredentialsProvider = AWSMobileClient.getInstance().credentialsProvider
        val configuration = AWSMobileClient.getInstance().configuration
        dynamoDBClient = AmazonDynamoDBClient(cognitoCachingCredentialsProvider)
        dynamoDBMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build()
    }

    private fun saveToDB(scanResult: List<MoreAppsDO>) {
        val list = mutableListOf<MoreApps>()
        // The stored list is ordered by userId, whatever order the scan segments returned.
        for (data in scanResult.sortedBy { it.userId }) {
            // Only name, image and URL are stored; userId serves just to order the list.
            list.add(MoreApps(data.appName, data.appImage, data.appUrl))
        }
        Paper.book().write("moreapps", list)
    }

    fun queryMoreAppsAWS() {
        Thread(Runnable  {
            try {
                // The table is scanned as five segments in parallel; the mapper was set by the
                // constructor, so the !! holds here.
                val scanResult = dynamoDBMapper!!.parallelScan(MoreAppsDO::class.java, DynamoDBScanExpression(), 5)
                // An empty or failed scan keeps the stored list.
                if (scanResult.size > 0) {
                    saveToDB(scanResult)
                }
            } catch (e: Exception) {
            }
        }).start()
    }

}
