// Stand-in for the obsatro SDK's MarkersCallbackExtension: the map's marker listeners.
package com.obsatro.online.sdk.map;

public interface MarkersCallbackExtension {
    void addOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener listener);

    void removeOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener listener);

    void removeOnMarkerClickListeners();

    void addOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener listener);

    void removeOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener listener);

    void removeOnMarkerDragListeners();
}
