/*
 * The diagnostic report kind; toNativeReportType maps each constant to the data Report.
 */
package com.tomtom.online.sdk.routing.route.diagnostic

enum class ReportType {
    NONE,
    EFFECTIVE_SETTINGS
}
