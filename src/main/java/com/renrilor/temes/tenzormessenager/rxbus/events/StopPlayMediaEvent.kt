/*
 * Data class with one flag; two instances with equal flags compare equal.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

data class StopPlayMediaEvent (
    val isVideo: Boolean
)
