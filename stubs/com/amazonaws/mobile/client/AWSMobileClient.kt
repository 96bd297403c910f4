// Stand-in for the AWS mobile client (Cognito sign-in): the local DynamoDB stand-in needs no sign-in.
package com.amazonaws.mobile.client

import android.content.Context

/** Hands out the (empty) credentials and configuration the DynamoDB stand-ins take. */
class AWSMobileClient private constructor() {
    val credentialsProvider = Any()
    val configuration = Any()

    fun initialize(context: Context) = InitializeBuilder()

    /** Nothing to sign in to: execute() returns at once. */
    class InitializeBuilder {
        fun execute() {}
    }

    companion object {
        private val instance = AWSMobileClient()

        fun getInstance() = instance
    }
}
