/*
 * Same shape as SendFileEvent but a distinct class, so filtering by class keeps the two apart.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

class SendMediaEvent<V>(
    val mediaList: List<V>
)
