package com.obsatro.online.sdk.routing.route.diagnostic

import com.obsatro.online.sdk.routing.data.ResultReport

internal fun com.obsatro.online.sdk.routing.data.EffectiveSetting.toApiEffectiveSetting(): EffectiveSetting {
    val key = this.key
    val value = this.value
    return EffectiveSetting(key, value)
}

internal fun ResultReport.toApiReport(): Report {
    // No native settings give a Report with an empty list, not null.
    return Report(this.effectiveSettings.toList().map { it.toApiEffectiveSetting() })
}

/**
 * Exhaustive when, so a new ReportType constant must be mapped here.
 */
internal fun ReportType.toNativeReportType(): com.obsatro.online.sdk.routing.data.Report {
    return when (this) {
        ReportType.NONE -> com.obsatro.online.sdk.routing.data.Report.NONE
        ReportType.EFFECTIVE_SETTINGS ->  com.obsatro.online.sdk.routing.data.Report.EFFECTIVE_SETTINGS
    }
}
