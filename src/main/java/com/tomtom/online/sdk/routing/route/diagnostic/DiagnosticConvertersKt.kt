/*
 * Converts diagnostic data from the routing data layer into the API's Report and EffectiveSetting
 * types. It also maps ReportType to the data layer's Report enum.
 */
package com.tomtom.online.sdk.routing.route.diagnostic

import com.tomtom.online.sdk.routing.data.ResultReport

internal fun com.tomtom.online.sdk.routing.data.EffectiveSetting.toApiEffectiveSetting(): EffectiveSetting {
    val key = this.key
    val value = this.value
    return EffectiveSetting(key, value)
}

/**
 * Converts each data setting in order. An empty settings collection yields a Report with an empty
 * list.
 */
internal fun ResultReport.toApiReport(): Report {
    return Report(this.effectiveSettings.toList().map { it.toApiEffectiveSetting() })
}

internal fun ReportType.toNativeReportType(): com.tomtom.online.sdk.routing.data.Report {
    return when (this) {
        ReportType.NONE -> com.tomtom.online.sdk.routing.data.Report.NONE
        ReportType.EFFECTIVE_SETTINGS ->  com.tomtom.online.sdk.routing.data.Report.EFFECTIVE_SETTINGS
    }
}
