/*
 * Holds a user as the screens show it and passes it between Android components, either as a Parcel
 * or through Java serialization. The Parcel constructor and writeToParcel form one fixed sequence
 * of fields, so any field added, removed or moved must change in both at the same place.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import java.io.Serializable
import java.util.Date

data class UserUI(
    val id: String,
    val active: Boolean,
    var name: String?,
    var phone: String,
    var avatar: String?,
    var lastSeen: Date?,
    val lastConsultationAt: Date?,
    val profileType: ProfileType
) : Parcelable, Serializable {
    /** The avatar under the name the views read it by. */
    var avatarUrl: String?
        get() = avatar
        set(value) { avatar = value }

    // UI state, outside equals, hashCode and copy.
    var online = false
    var checked = false
    var deletable = false

    /**
     * Reads in exactly the order writeToParcel writes. The !! on id and phone throws if either
     * slot holds null, and a stored 0 comes back as a null date.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong().let { if (it == 0L) null else Date(it) },
        parcel.readLong().let { if (it == 0L) null else Date(it) },
        ProfileType.fromValue(parcel.readInt())
    ) {
        online = parcel.readByte() != 0.toByte()
        checked = parcel.readByte() != 0.toByte()
        deletable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeByte(if (active) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(avatar)
        // A null date is written as 0, which the Parcel constructor reads back as null.
        parcel.writeLong(lastSeen?.time ?: 0L)
        parcel.writeLong(lastConsultationAt?.time ?: 0L)
        parcel.writeInt(profileType.value)
        // The three UI flags follow the constructor fields, and the Parcel constructor sets them
        // only after the primary constructor has run.
        parcel.writeByte(if (online) 1 else 0)
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeByte(if (deletable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserUI> {
        override fun createFromParcel(parcel: Parcel) = UserUI(parcel)

        override fun newArray(size: Int): Array<UserUI?> = arrayOfNulls(size)
    }
}
