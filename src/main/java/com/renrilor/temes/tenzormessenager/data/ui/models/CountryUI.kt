/*
 * Holds a country's name, phone code, country code and optional flag, and implements Parcelable so
 * it can be put in an Android Bundle or Intent.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.os.Parcel
import android.os.Parcelable

data class CountryUI(
    val name: String,
    val phoneCode: String,
    val countryCode: String,
    var countryFlag: String? = null
): Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, and the first three must
     * be non-null or the !! operator throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()) {
    }

    /**
     * The write order here must match the Parcel constructor, and countryFlag may be written as
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phoneCode)
        parcel.writeString(countryCode)
        parcel.writeString(countryFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountryUI> {
        override fun createFromParcel(parcel: Parcel): CountryUI {
            return CountryUI(parcel)
        }

        override fun newArray(size: Int): Array<CountryUI?> {
            return arrayOfNulls(size)
        }
    }
}
