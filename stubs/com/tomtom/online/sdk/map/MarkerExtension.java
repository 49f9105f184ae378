// Stand-in for the TomTom SDK's MarkerExtension: the map's marker operations.
package com.tomtom.online.sdk.map;

import com.google.common.base.Optional;
import com.tomtom.online.sdk.common.location.LatLng;

import java.io.Serializable;
import java.util.List;

public interface MarkerExtension {
    Marker addMarker(MarkerBuilder markerBuilder);

    List<Marker> getMarkers();

    Optional<Marker> findMarkerByPosition(LatLng position);

    Optional<Marker> findMarkerByID(long id);

    Optional<Marker> findMarkerByTag(Serializable tag);

    void removeMarker(Marker marker);

    void removeMarkers();

    void removeMarkerByID(long id);

    void removeMarkerByTag(Serializable tag);

    void zoomToAllMarkers();
}
