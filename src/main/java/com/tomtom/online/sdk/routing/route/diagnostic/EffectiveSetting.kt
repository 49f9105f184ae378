/*
 * A serializable pair of key and value strings, built from each data setting.
 */
package com.tomtom.online.sdk.routing.route.diagnostic

import java.io.Serializable

data class EffectiveSetting(val key: String, val value:String): Serializable
