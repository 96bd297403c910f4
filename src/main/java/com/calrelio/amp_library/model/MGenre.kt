/*
 * MGenre is made parcelable by hand: writeToParcel writes the four fields in declaration order and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.calrelio.amp_library.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A SoundCloud genre. [image] names the genre's drawable (ic_rock...), [background] the shared
 * background art.
 */
data class MGenre(val id: String, val name: String, val background: String?, val image: String?) : Parcelable {

    /**
     * The !! matches the non-null id and name, which writeToParcel never writes as null.
     */
    constructor(p: Parcel) : this(p.readString()!!, p.readString()!!, p.readString(), p.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(background)
        dest.writeString(image)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MGenre> {
            override fun createFromParcel(p: Parcel) = MGenre(p)
            override fun newArray(size: Int) = arrayOfNulls<MGenre>(size)
        }
    }
}
