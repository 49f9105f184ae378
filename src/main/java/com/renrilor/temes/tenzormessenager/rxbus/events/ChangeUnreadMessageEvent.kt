/*
 * Holds two counts plus a type code (constants 1 to 3); unreadMessageSubject replays the latest
 * one to new subscribers.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

class ChangeUnreadMessageEvent(
    val messageCount: Int,
    val chatCount: Int,
    val type: Int
) {
    companion object {
        const val ALL_CHATS = 1
        const val CARS = 2
        const val NEWS = 3
    }
}
