/*
 * A serializable list of effective settings that defaults to empty when no list is given.
 */
package com.tomtom.online.sdk.routing.route.diagnostic

import java.io.Serializable

data class Report(val effectiveSettings: List<EffectiveSetting> = arrayListOf()): Serializable
