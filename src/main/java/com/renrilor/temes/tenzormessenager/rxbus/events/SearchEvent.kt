/*
 * Wraps the query text; searchSubject replays the latest instance to each new subscriber.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

data class SearchEvent (
    val searchText: String
)
