// Stand-in for the TomTom SDK's LatLng: a geographic position in degrees.
package com.tomtom.online.sdk.common.location;

import android.location.Location;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class LatLng implements Serializable {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    /** Latitude and longitude of each point in turn. */
    public static double[] toArray(List<LatLng> points) {
        double[] result = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            result[2 * i] = points.get(i).latitude;
            result[2 * i + 1] = points.get(i).longitude;
        }
        return result;
    }
}
