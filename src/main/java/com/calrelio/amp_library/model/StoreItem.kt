package com.calrelio.amp_library.model

/**
 * An in-app product of the store screen; [productId] is one of the Config.S_PREMIUM* ids.
 */
data class StoreItem(val productId: String, val title: String?, val price: String?)
