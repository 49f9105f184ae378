/*
 * Carries an add-contact result: either an existing user's UI model or just a phone number.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services.callbacks

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

sealed class AddContact {
    data class ExistUser(val userUI: UserUI) : AddContact()
    data class AddNewUser(val phone: String) : AddContact()
}
