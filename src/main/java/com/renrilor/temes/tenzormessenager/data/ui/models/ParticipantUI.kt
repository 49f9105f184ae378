/*
 * Holds a chat participant for the UI and packs it into a Parcel. The Parcel constructor must read
 * fields in the same order that writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class ParticipantUI(
    val id: String,
    val userUI: UserUI,
    val chatId: String,
    val mute: Boolean
) : Parcelable, Serializable {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and the parcel; an
     * unparcelled copy always has false.
     */
    var creator = false

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable<Parcelable>(UserUI::class.java.classLoader) as UserUI,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(userUI, flags)
        parcel.writeString(chatId)
        parcel.writeByte(if (mute) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParticipantUI> {
        override fun createFromParcel(parcel: Parcel): ParticipantUI {
            return ParticipantUI(parcel)
        }

        override fun newArray(size: Int): Array<ParticipantUI?> {
            return arrayOfNulls(size)
        }
    }
}
