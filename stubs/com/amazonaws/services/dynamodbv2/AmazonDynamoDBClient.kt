// Stand-in for the DynamoDB client: the tables are local files read by the DynamoDBMapper stand-in.
package com.amazonaws.services.dynamodbv2

class AmazonDynamoDBClient(credentialsProvider: Any)
