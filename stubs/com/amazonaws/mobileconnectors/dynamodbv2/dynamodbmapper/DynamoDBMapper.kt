// Stand-in for the DynamoDB mapper: tables are the JSON files <ClassSimpleName>.json in the folder named by the system property "aws.tables.dir" (default stubs/aws-tables).
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File

class DynamoDBMapper private constructor() {
    private val gson = Gson()

    /**
     * Reads every row of the table of [clazz], keeps those that pass the `name = :val` filter of
     * [scanExpression] and maps them to [clazz]. The whole table is one segment here.
     */
    fun <T> parallelScan(clazz: Class<T>, scanExpression: DynamoDBScanExpression, totalSegments: Int): List<T> {
        val file = File(System.getProperty("aws.tables.dir", "stubs/aws-tables"), clazz.simpleName + ".json")
        val rows = file.reader().use { gson.fromJson(it, JsonArray::class.java) }
        return rows.map { it.asJsonObject }.filter { passes(it, scanExpression) }.map { gson.fromJson(it, clazz) }
    }

    private fun passes(row: JsonObject, scanExpression: DynamoDBScanExpression): Boolean {
        val filter = scanExpression.filterExpression ?: return true
        val (name, placeholder) = filter.split("=").map { it.trim() }
        return row.get(name).asString == scanExpression.expressionAttributeValues[placeholder]?.s
    }

    class Builder {
        fun dynamoDBClient(client: AmazonDynamoDBClient?) = this

        fun awsConfiguration(configuration: Any?) = this

        fun build() = DynamoDBMapper()
    }

    companion object {
        fun builder() = Builder()
    }
}
