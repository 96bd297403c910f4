// Stand-in for Google Mobile Ads' ad listener.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
}
