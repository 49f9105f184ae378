// Stand-in for the TomTom SDK's NativeMapView, the JNI face of its native map engine: the map
// operations plus the gesture-level camera moves.
package com.tomtom.core.maps;

import com.tomtom.online.sdk.common.jni.NativeObject;
import com.tomtom.online.sdk.map.MapViewController;

public interface NativeMapView extends MapViewController, NativeObject {
    double getBearing();

    void setBearing(double bearing, float focusX, float focusY);

    double getTilt();

    void setTilt(double tilt);

    void zoomBy(double delta, float focusX, float focusY, long duration);

    void cancelTransitions();

    boolean hasRenderedFeatures(float x, float y);
}
