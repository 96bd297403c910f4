// Stand-in for the Play billing service: nothing can be bought here, so every product answers unpaid unless a test sets it.
package com.calrelio.stubs.billing

import android.app.Activity

object BillingStandIn {

    private val purchased = HashSet<String>()

    /** Marks [productId] as paid for or not; only tests call this. */
    fun setPurchased(productId: String, paid: Boolean) {
        if (paid) purchased.add(productId) else purchased.remove(productId)
    }

    fun isPurchased(productId: String): Boolean = productId in purchased

    /** The purchase flow for [productId]: answers whether it ends paid for. */
    fun purchase(activity: Activity, productId: String): Boolean = isPurchased(productId)
}
