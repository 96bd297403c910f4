/*
 * Chooses the region for the charts through AppUtils.setSCRegion. queryCountriesAWS upper-cases
 * the given code and scans the countries table on a background thread. A row whose key matches the
 * code, ignoring case, sets the region. When the scan returns no rows or throws, the code is
 * looked up instead in the bundled "sc_charts" JSON asset, parsed with Gson. The mapper is built
 * in init, before any scan can start.
 */
package com.calrelio.amp_library.aws

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.google.gson.Gson
import com.calrelio.amp_library.model.SCTopChartsCountries.SCTopChartsCountriesModel
import com.calrelio.amp_library.model.aws.nosql.SCTopChartsCountriesDO
import com.calrelio.amp_library.utils.handlers.AppUtils

import io.paperdb.Paper

import java.io.IOException

class GetSCTopChartsCountries(internal var context: Context) {
    private val mPrefs: SharedPreferences
    private var dynamoDBClient: AmazonDynamoDBClient? = null
    private var dynamoDBMapper: DynamoDBMapper? = null

    init{
        configuration()
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun queryCountriesAWS(countryCode: String?){
        // A null code stays null; no row or asset entry then matches it.
        val finalCountryCode = countryCode?.toUpperCase()

        val thread = Thread{
            try {
                val scanExpression = DynamoDBScanExpression()
                val result = dynamoDBMapper!!.parallelScan(SCTopChartsCountriesDO::class.java, scanExpression, 5)
                if (result.size > 0) {
                    saveToDB(result, finalCountryCode)
                }else{
                    // Falls back to the asset only when the table is empty, not when rows exist
                    // but none match.
                    processAssetsData(finalCountryCode)
                }
            } catch (e: Exception) {
                processAssetsData(finalCountryCode)
            }
        }

        thread.start()
    }

    private fun configuration(){
        AWSMobileClient.getInstance().initialize(context).execute()
        val credentialsProvider = AWSMobileClient.getInstance().credentialsProvider
        val configuration = AWSMobileClient.getInstance().configuration
        dynamoDBClient = AmazonDynamoDBClient(credentialsProvider)
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build()
    }

    private fun processAssetsData(countryCode: String?){
       val countryId =  loadFromAssets(context, countryCode)
        if(countryId != null) {
            synchronized(this) {
                AppUtils.setSCRegion(countryId)
            }
        }
    }

    private fun saveToDB(scanResult: List<SCTopChartsCountriesDO>, countryCode: String?){
        for(i in scanResult.indices) {
            val countriesDO = scanResult[i]
            // Sets the row's own spelling of the key: for input "de" the code is "DE", and a row
            // keyed "De" matches, so "De" is stored.
            if(countriesDO.key.equals(countryCode, true)){
                AppUtils.setSCRegion(countriesDO.key)
                return
            }
        }
        // When no row matches, no region is set and an empty marker is written under this Paper
        // key.
        Paper.book().write("sc_top_chart_country", "")
    }

    fun loadFromAssets(context: Context, countryCode: String?): String? {
        val assetManager = context.assets
        try {
            val inputStream = assetManager.open("sc_charts")
            val strJSON = AppUtils.inputStreamToString(inputStream)
            val scTopChartsCountriesModel = Gson().fromJson(strJSON, SCTopChartsCountriesModel::class.java)
            // Gson returns null for an empty asset, so both the model and the code are checked
            // before the loop.
            if(scTopChartsCountriesModel != null && countryCode != null) {
                for (i in scTopChartsCountriesModel.countries.indices) {
                    if (scTopChartsCountriesModel.countries[i].countryId.equals(countryCode, true)) {
                        // Returns the first match, in the asset's own spelling.
                        return scTopChartsCountriesModel.countries[i].countryId
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Reached when the code is null, nothing matches, or the asset cannot be read.
        return ""
    }

}
