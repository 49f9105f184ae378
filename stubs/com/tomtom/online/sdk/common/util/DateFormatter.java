// Stand-in for the TomTom SDK's DateFormatter: parses the service's ISO 8601 times, keeping their offset.
package com.tomtom.online.sdk.common.util;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateFormatter {
    public DateTime formatWithTimeZone(String time) {
        return time == null ? null : ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(time);
    }
}
