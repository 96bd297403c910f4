// Stand-in for the Play billing service: it details the products of its own table, and nothing can be bought here, so every product answers unpaid unless a test sets it.
package com.calrelio.stubs.billing

import android.app.Activity

object BillingStandIn {

    private val purchased = HashSet<String>()

    /** A product as the service details it. */
    class ProductDetails(val productId: String, val title: String, val price: String)

    /** The products the service sells. */
    private val products = listOf(
            ProductDetails("musi_paid_app_pass", "Premium for ever", "$19.99"),
            ProductDetails("musi_paid_weekly_pass", "Premium, a week", "$0.99"),
            ProductDetails("musi_paid_monthly_pass", "Premium, a month", "$2.99"),
            ProductDetails("musi_paid_three_months_pass", "Premium, three months", "$7.99"),
            ProductDetails("musi_paid_six_months_pass", "Premium, six months", "$13.99"),
            ProductDetails("musi_paid_year_pass", "Premium, a year", "$24.99"))

    /** The details of those of [productIds] that the service sells, in the order asked. */
    fun productDetails(productIds: List<String>): List<ProductDetails> =
            productIds.mapNotNull { id -> products.firstOrNull { it.productId == id } }

    /** Marks [productId] as paid for or not; only tests call this. */
    fun setPurchased(productId: String, paid: Boolean) {
        if (paid) purchased.add(productId) else purchased.remove(productId)
    }

    fun isPurchased(productId: String): Boolean = productId in purchased

    /** The purchase flow for [productId]: answers whether it ends paid for. */
    fun purchase(activity: Activity, productId: String): Boolean = isPurchased(productId)
}
