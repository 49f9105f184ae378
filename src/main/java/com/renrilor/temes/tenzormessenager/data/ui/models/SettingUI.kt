/*
 * Holds one settings entry for the UI and passes it through a Parcel. The Parcel constructor reads
 * type, name, two flag bytes and value in exactly the order that writeToParcel writes them, so the
 * two must change together.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable

data class SettingUI(
    val type: Int,
    val name: String,
    val checkable: Boolean,
    var checked: Boolean,
    var value: String
) : Parcelable {
    /**
     * This sits outside the constructor and the parcel, so it is left out of equals, and an
     * unparcelled copy resets to -1.
     */
    var iconId = -1

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeByte(if (checkable) 1 else 0)
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingUI> {
        override fun createFromParcel(parcel: Parcel): SettingUI {
            return SettingUI(parcel)
        }

        override fun newArray(size: Int): Array<SettingUI?> {
            return arrayOfNulls(size)
        }
    }

}
