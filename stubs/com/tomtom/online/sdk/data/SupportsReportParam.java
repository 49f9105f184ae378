// Stand-in for the TomTom SDK's SupportsReportParam.
package com.tomtom.online.sdk.data;

import com.tomtom.online.sdk.routing.data.Report;

public interface SupportsReportParam<T> {
    T withReport(Report report);
}
