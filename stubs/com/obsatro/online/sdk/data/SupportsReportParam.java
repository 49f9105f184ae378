// Stand-in for the obsatro SDK's SupportsReportParam.
package com.obsatro.online.sdk.data;

import com.obsatro.online.sdk.routing.data.Report;

public interface SupportsReportParam<T> {
    T withReport(Report report);
}
