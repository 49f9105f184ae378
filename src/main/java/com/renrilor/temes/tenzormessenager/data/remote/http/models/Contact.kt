package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 *
 *Message structure:
 *
{
     "contacts": [
      {
         "imported": true,
         "first_name": "string",
         "phone": "string"
      }
   ],
   "clear": true
}
*/
data class Contact(
    @SerializedName("phone")
    val phone: String,

    @SerializedName("first_name")
    val name: String,

    @SerializedName("imported")
    val imported: Boolean = false
)
