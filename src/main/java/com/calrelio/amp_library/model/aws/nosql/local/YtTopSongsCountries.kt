package com.calrelio.amp_library.model.aws.nosql.local

import android.os.Parcel
import android.os.Parcelable

/**
 * A country with a YouTube chart: its [key] (country code), name and the picture of its top song.
 */
data class YtTopSongsCountries(val userId: String, val key: String, val name: String, var picture: String? = null) : Parcelable {

    constructor(p: Parcel) : this(p.readString()!!, p.readString()!!, p.readString()!!, p.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(key)
        dest.writeString(name)
        dest.writeString(picture)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<YtTopSongsCountries> {
            override fun createFromParcel(p: Parcel) = YtTopSongsCountries(p)
            override fun newArray(size: Int) = arrayOfNulls<YtTopSongsCountries>(size)
        }
    }
}
