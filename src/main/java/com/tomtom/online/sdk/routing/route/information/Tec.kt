/*
 * Serializable traffic effect: an effect code and its causes, empty by default.
 */
package com.tomtom.online.sdk.routing.route.information

import java.io.Serializable

data class Tec(
    val effectCode: Int,
    val causes: List<Cause> = ArrayList()
) : Serializable
