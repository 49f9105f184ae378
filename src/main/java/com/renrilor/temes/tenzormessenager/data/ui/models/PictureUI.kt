/*
 * Describes a picture by numeric ids and a sale flag, so it can be passed between Android
 * components. The Parcel constructor reads an int, a byte and an int in the same order that
 * writeToParcel writes them.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class PictureUI(
    val id: Int,
    val sale: Boolean,
    val productId: Int
) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The Boolean is stored as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        parcel.writeByte(if (sale) 1 else 0)
        parcel.writeInt(productId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PictureUI> {
        override fun createFromParcel(parcel: Parcel): PictureUI {
            return PictureUI(parcel)
        }

        override fun newArray(size: Int): Array<PictureUI?> {
            return arrayOfNulls(size)
        }
    }

}
