// Stand-in for the TomTom SDK's MapGesturesAdapter: the camera moves that gestures make.
package com.tomtom.core.maps;

import com.tomtom.core.maps.gestures.GesturesDetectionSettings;
import com.tomtom.online.sdk.common.location.LatLng;

public interface MapGesturesAdapter {
    void cancelTransitions();

    GesturesDetectionSettings getGesturesDetectionSettings();

    void updateGesturesDetectionSettings(GesturesDetectionSettings settings);

    LatLng getLatLngFromPx(float x, float y);

    double getRawBearing();

    double getTilt();

    int getZoom();

    boolean hasRenderedFeatures(float x, float y);

    void moveBy(double dx, double dy, long duration);

    void setBearing(double bearing, float focusX, float focusY);

    void setTilt(double tilt);

    void zoomBy(double delta, float focusX, float focusY, long duration);
}
