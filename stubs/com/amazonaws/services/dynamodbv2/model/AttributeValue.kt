// Stand-in for DynamoDB's attribute value (string values only).
package com.amazonaws.services.dynamodbv2.model

class AttributeValue {
    var s: String? = null

    fun withS(s: String?) = apply { this.s = s }
}
