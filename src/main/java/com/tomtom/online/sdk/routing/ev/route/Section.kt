/*
 * Describes one route section by travel mode, section type, category and country, plus optional
 * speed, delay, delay magnitude and Tec values.
 */
package com.tomtom.online.sdk.routing.ev.route

import com.tomtom.online.sdk.routing.route.calculation.SectionType
import com.tomtom.online.sdk.routing.route.information.SimpleCategory
import com.tomtom.online.sdk.routing.route.information.Tec
import java.io.Serializable

data class Section(
    val startPointIndex: Int?,
    val endPointIndex: Int?,
    val travelMode: TravelMode,
    val sectionType: SectionType,
    val countryCode: String?,
    val simpleCategory: SimpleCategory,
    val effectiveSpeedInKmh: Int?,
    val delayInSeconds: Int?,
    val magnitudeOfDelay: Int?,
    val tec: Tec?
) : Serializable
