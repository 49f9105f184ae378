// Stand-in for the TomTom SDK's TomtomMapCallback: the map's listener types.
package com.tomtom.online.sdk.map;

import com.tomtom.online.sdk.common.location.LatLng;

public interface TomtomMapCallback {
    interface OnMapChangedListener {
        default void onCameraIsChanging() {
        }

        default void onCameraDidChange() {
        }

        default void onDidFinishInitializingMap() {
        }
    }

    interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng latLng);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    interface OnMapPanningListener {
        void onMapPanningStarted();

        void onMapPanningOngoing();

        void onMapPanningEnded();
    }

    interface OnMapRotateListener {
        void onMapRotate(double bearing);
    }

    interface OnMapViewPortChanged {
        void onMapViewPortChanged(float focalLatitude, float focalLongitude, int zoomLevel, float tilt, float bearing);
    }

    interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }

    interface OnMarkerDragListener {
        void onDragging(Marker marker);
    }

    interface OnRouteClickListener {
        void onRouteClick(Route route);
    }

    interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    interface OnPolygonClickListener {
    }

    interface OnPolylineClickListener {
    }
}
