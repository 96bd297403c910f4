// Stand-in for the DynamoDB mapper's scan expression.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper

import com.amazonaws.services.dynamodbv2.model.AttributeValue

class DynamoDBScanExpression {
    var filterExpression: String? = null
    /**
     * This stub starts with an empty map; the AWS SDK's scan expression has no attribute values,
     * null, until they are set.
     */
    var expressionAttributeValues: Map<String, AttributeValue> = emptyMap()

    fun withFilterExpression(filterExpression: String) = apply { this.filterExpression = filterExpression }

    fun withExpressionAttributeValues(values: Map<String, AttributeValue>) = apply { expressionAttributeValues = values }
}
