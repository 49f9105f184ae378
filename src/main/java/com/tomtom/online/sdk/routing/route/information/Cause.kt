package com.tomtom.online.sdk.routing.route.information

import java.io.Serializable

/**
 * An object that represent Cause object
 */
data class Cause(
    val mainCauseCode: Int?,
    val subCauseCode: Int?
) : Serializable
