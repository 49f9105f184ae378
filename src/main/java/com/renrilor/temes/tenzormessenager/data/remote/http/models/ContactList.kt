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
   "clear": true            //Flag for clear address book
}
*/
data class ContactList(
    @SerializedName("clear")
    val replace: Boolean,
    @SerializedName("contacts")
    val contacts: List<Contact>
)
