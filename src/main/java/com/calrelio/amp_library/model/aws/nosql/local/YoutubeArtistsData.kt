/*
 * Moves a YouTube artist through a Parcel: writeToParcel writes the four fields in declaration
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.calrelio.amp_library.model.aws.nosql.local

import android.os.Parcel
import android.os.Parcelable

/**
 * A YouTube artist; [color] 0 means no colour.
 */
data class YoutubeArtistsData(val userId: String, val singerLocation: String, val singerName: String, var color: Int = 0) : Parcelable {

    /**
     * A null string read here throws, because of the !! on each readString.
     */
    constructor(p: Parcel) : this(p.readString()!!, p.readString()!!, p.readString()!!, p.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(singerLocation)
        dest.writeString(singerName)
        dest.writeInt(color)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<YoutubeArtistsData> {
            override fun createFromParcel(p: Parcel) = YoutubeArtistsData(p)
            override fun newArray(size: Int) = arrayOfNulls<YoutubeArtistsData>(size)
        }
    }
}
