/*
 * Holds one Int code; the constants name values 1 to 4, though the constructor takes any Int.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

class AddContactsEvent(
    val event: Int
) {
    companion object {
        const val ADD_CONTACT_PAGE = 2
        const val EXIT = 1
        const val SEND_MESSAGE = 3
        const val SEND_MESSAGE_PAGE = 4
    }
}
