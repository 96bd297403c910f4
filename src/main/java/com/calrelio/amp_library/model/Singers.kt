/*
 * Holds SingersInfo, a mutable SoundCloud artist record that MusicApplication fills in and Paper
 * stores, with its hand-written Parcelable form.
 */
package com.calrelio.amp_library.model

import android.os.Parcel
import android.os.Parcelable

class Singers {

    /**
     * A SoundCloud artist. [followers] -1 and an empty [permalink_url] mean the details are not
     * fetched yet; [color] 0 means no colour.
     */
    data class SingersInfo(
        val singerId: String,
        var singerName: String?,
        var picture: String?,
        var permalink_url: String?,
        var singerLocation: String?,
        var followers: Int? = -1,
        var color: Int? = 0
    ) : Parcelable {

        /**
         * Reads in writeToParcel's order; changing one order without the other would shift every
         * field.
         */
        constructor(p: Parcel) : this(p.readString()!!, p.readString(), p.readString(), p.readString(), p.readString(),
                p.readValue(null) as Int?, p.readValue(null) as Int?)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(singerId)
            dest.writeString(singerName)
            dest.writeString(picture)
            dest.writeString(permalink_url)
            dest.writeString(singerLocation)
            // writeValue records a type tag, so a null followers or color comes back as null from
            // readValue.
            dest.writeValue(followers)
            dest.writeValue(color)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SingersInfo> {
                override fun createFromParcel(p: Parcel) = SingersInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<SingersInfo>(size)
            }
        }
    }
}
