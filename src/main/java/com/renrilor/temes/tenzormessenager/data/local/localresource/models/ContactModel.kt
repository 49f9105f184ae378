/*
 * Holds one contact's display name and phone number, as built by getContacts.
 */
package com.renrilor.temes.tenzormessenager.data.local.localresource.models

data class ContactModel(
    val name: String,
    val number: String
)
