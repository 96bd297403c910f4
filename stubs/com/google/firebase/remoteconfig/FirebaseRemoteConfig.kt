// Stand-in for Firebase Remote Config: no server values, it answers from the defaults the app sets.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, Any>()

    fun setDefaults(defaults: Map<String, Any>) {
        this.defaults.clear()
        this.defaults.putAll(defaults)
    }

    /** The value under [key] as a string, "" when there is none. */
    fun getString(key: String): String = defaults[key]?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
