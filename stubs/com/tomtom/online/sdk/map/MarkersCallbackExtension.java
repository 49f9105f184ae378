// Stand-in for the TomTom SDK's MarkersCallbackExtension: the map's marker listeners.
package com.tomtom.online.sdk.map;

public interface MarkersCallbackExtension {
    void addOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener listener);

    void removeOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener listener);

    void removeOnMarkerClickListeners();

    void addOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener listener);

    void removeOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener listener);

    void removeOnMarkerDragListeners();
}
