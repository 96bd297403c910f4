// Stand-in for Google Mobile Ads' banner view: the app only declares a field of it, and no ad is served.
package com.google.android.gms.ads

class AdView
