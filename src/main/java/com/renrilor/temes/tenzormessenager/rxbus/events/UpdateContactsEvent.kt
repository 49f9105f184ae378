/*
 * Both fields default to null, and delete may be true, false or null.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

class UpdateContactsEvent(
    val user: UserUI? = null,
    val delete: Boolean? = null
)
