/*
 * Carries a car status and implements Parcelable by hand, so the parcel constructor must read
 * fields in the same order that writeToParcel writes them.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

data class CarStatusUI(
    val status: Int,
    val statusTime: Date,
    val color: String?,
    val nameStatus: String
) : Serializable, Parcelable {

    /**
     * nameStatus is non-null, so a null string read here throws; statusTime travels as epoch
     * milliseconds.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        Date(parcel.readLong()),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(status)
            writeLong(statusTime.time)
            writeString(color)
            writeString(nameStatus)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR rebuilds instances through the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CarStatusUI> {
        override fun createFromParcel(parcel: Parcel): CarStatusUI {
            return CarStatusUI(parcel)
        }

        override fun newArray(size: Int): Array<CarStatusUI?> {
            return arrayOfNulls(size)
        }
    }
}
