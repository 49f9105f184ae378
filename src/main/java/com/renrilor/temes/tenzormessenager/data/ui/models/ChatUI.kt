/*
 * Holds one chat's state for display and moves it between Android components through a Parcel; it
 * is also marked Serializable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order.
 * equals and hashCode are written by hand over the constructor properties, so two chats compare by
 * content and the two body flags menuOpen and checked are ignored. Nullable dates go into the
 * parcel as epoch milliseconds, with 0 standing for null.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import java.io.Serializable
import java.util.Date

/**
 * The explicit equals and hashCode below replace the ones the data class would generate. copy,
 * componentN and toString still come from the data class and cover only the constructor
 * properties.
 */
data class ChatUI(
    val id: String,
    val active: Boolean,
    val activeParticipant: Boolean,
    var type: ChatType,
    val participants: List<@JvmSuppressWildcards ParticipantUI>,
    var pin: Boolean,
    var mute: Boolean,
    var lastMessageUI: MessageUI?,
    val remindPeriod: Int,
    var newMessageCount: Long,
    val maxLocalMessageIdInDb: Long,
    val maxAvailableLocalId: Long,
    val firstLocalId: Long,
    var name: String?,
    var avatarUrl: String?,
    var minLocalId: Long,
    var private: Boolean,
    var story: Boolean,
    var carStatus: CarStatusUI?,
    var muteOponent: Boolean,
    var search: Boolean,
    val draftUI: DraftUI?,
    val updateAt: Date?,
    val createdAt: Date,
    val lastConsultationAt: Date?,
    val lastMessageAt: Date?,

    val driver: @JvmSuppressWildcards UserUI?,
    val creatorId: String?,
): Parcelable, Serializable {
    /**
     * This is a body property, so copy() resets it to false and equals/hashCode ignore it. Only
     * the parcel round trip keeps it.
     */
    var menuOpen: Boolean = false
    /**
     * Like menuOpen, this flag is left out of equality and of copy(). It is carried only by the
     * last byte of the parcel.
     */
    var checked: Boolean = false

    // lastMessageUI and draftUI are not written to the parcel and come back as null
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        ChatType.fromValue(parcel.readInt())!!,
        parcel.readArrayList(ParticipantUI::class.java.classLoader) as ArrayList<ParticipantUI>,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        null,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readSerializable() as CarStatusUI?,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        null,
        parcel.readLong().let { if (it == 0L) null else Date(it) },
        Date(parcel.readLong()),
        parcel.readLong().let { if (it == 0L) null else Date(it) },
        parcel.readLong().let { if (it == 0L) null else Date(it) },
        parcel.readSerializable() as UserUI?,
        parcel.readString()
    ) {
        // These two reads run after the primary constructor and must stay last, because
        // writeToParcel writes these bytes after creatorId.
        menuOpen = parcel.readByte() != 0.toByte()
        checked = parcel.readByte() != 0.toByte()
    }


    /**
     * Every write here must have a matching read at the same position in the Parcel constructor.
     * Inserting, removing or reordering one field shifts every value after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeByte(if (active) 1 else 0)
        parcel.writeByte(if (activeParticipant) 1 else 0)
        // The type is stored as its int value. ChatType.fromValue(...)!! turns it back, and it
        // throws if that value no longer maps to a type.
        parcel.writeInt(type.value)
        // The constructor reads this back with readArrayList and casts it to
        // ArrayList<ParticipantUI>, so the elements must be types that Parcel.writeList can write.
        parcel.writeList(participants)
        parcel.writeByte(if (pin) 1 else 0)
        parcel.writeByte(if (mute) 1 else 0)
        parcel.writeInt(remindPeriod)
        parcel.writeLong(newMessageCount)
        parcel.writeLong(maxLocalMessageIdInDb)
        parcel.writeLong(maxAvailableLocalId)
        parcel.writeLong(firstLocalId)
        parcel.writeString(name)
        parcel.writeString(avatarUrl)
        parcel.writeLong(minLocalId)
        parcel.writeByte(if (private) 1 else 0)
        parcel.writeByte(if (story) 1 else 0)
        // carStatus and driver (below) go through Java serialization, so CarStatusUI and UserUI
        // must be Serializable for the constructor's casts to work.
        parcel.writeSerializable(carStatus)
        parcel.writeByte(if (muteOponent) 1 else 0)
        parcel.writeByte(if (search) 1 else 0)
        // A null date is written as 0L, and the constructor turns 0L back into null. createdAt is
        // never null, so its raw time is written unconditionally.
        parcel.writeLong(updateAt?.time ?: 0L)
        parcel.writeLong(createdAt.time)
        parcel.writeLong(lastConsultationAt?.time ?: 0L)
        parcel.writeLong(lastMessageAt?.time ?: 0L)
        parcel.writeSerializable(driver)
        parcel.writeString(creatorId)
        parcel.writeByte(if (menuOpen) 1 else 0)
        parcel.writeByte(if (checked) 1 else 0)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This compares the constructor properties one by one and returns false at the first
     * difference. menuOpen and checked are never compared.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true

        if(other is ChatUI){
            when{
                id != other.id -> return false
                active != other.active -> return false
                activeParticipant != other.activeParticipant -> return false
                type != other.type -> return false
                participants != other.participants -> return false
                pin != other.pin -> return false
                mute != other.mute -> return false
                lastMessageUI != other.lastMessageUI -> return false
                remindPeriod != other.remindPeriod -> return false
                newMessageCount != other.newMessageCount -> return false
                maxLocalMessageIdInDb != other.maxLocalMessageIdInDb -> return false
                maxAvailableLocalId != other.maxAvailableLocalId -> return false
                firstLocalId != other.firstLocalId -> return false
                name != other.name -> return false
                avatarUrl != other.avatarUrl -> return false
                minLocalId != other.minLocalId -> return false
                private != other.private -> return false
                story != other.story -> return false
                carStatus != other.carStatus -> return false
                muteOponent != other.muteOponent -> return false
                search != other.search -> return false
                draftUI != other.draftUI -> return false
                updateAt != other.updateAt -> return false
                createdAt != other.createdAt -> return false
                lastConsultationAt != other.lastConsultationAt -> return false
                lastMessageAt != other.lastMessageAt -> return false
                driver != other.driver -> return false
                creatorId != other.creatorId -> return false
            }
            // When no branch of the when fired, every compared property is equal.
            return true
        }

        return false
    }

    /**
     * Uses the usual 31-multiplier fold over the same properties that equals compares, so equal
     * chats always get equal hashes. Example: with id hash h and active true, the first step gives
     * 31*h + 1.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + (if (activeParticipant) 1 else 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + participants.hashCode()
        result = 31 * result + (if (pin) 1 else 0)
        result = 31 * result + (if (mute) 1 else 0)
        // Null members add 0, which matches equals treating two nulls as equal.
        result = 31 * result + (lastMessageUI?.hashCode() ?: 0)
        result = 31 * result + remindPeriod
        result = 31 * result + newMessageCount.hashCode()
        result = 31 * result + maxLocalMessageIdInDb.hashCode()
        result = 31 * result + maxAvailableLocalId.hashCode()
        result = 31 * result + firstLocalId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + minLocalId.hashCode()
        result = 31 * result + (if (private) 1 else 0)
        result = 31 * result + (if (story) 1 else 0)
        result = 31 * result + (carStatus?.hashCode() ?: 0)
        result = 31 * result + (if (muteOponent) 1 else 0)
        result = 31 * result + (if (search) 1 else 0)
        result = 31 * result + (draftUI?.hashCode() ?: 0)
        result = 31 * result + (updateAt?.hashCode() ?: 0)
        result = 31 * result + (createdAt.hashCode())
        result = 31 * result + (lastConsultationAt?.hashCode() ?: 0)
        result = 31 * result + (lastMessageAt?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + (creatorId?.hashCode() ?: 0)
        return result
    }

    /**
     * The Android framework finds this creator by the name CREATOR to rebuild a ChatUI from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ChatUI> {
        override fun createFromParcel(parcel: Parcel): ChatUI {
            return ChatUI(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill when it unparcels ChatUI arrays.
         */
        override fun newArray(size: Int): Array<ChatUI?> {
            return arrayOfNulls(size)
        }

        // Maps a participant status code: 0 -> null, 1 -> false, anything else -> true
        fun getInt(statusParticipant: Int) =
            when (statusParticipant) {
                0 -> null
                1 -> false
                else -> true
            }
    }
}
