// Stand-in for the TomTom SDK's MapViewController: the operations of the map engine that the map
// classes use (MapViewControllerImpl forwards them to the NativeMapView).
package com.tomtom.online.sdk.map;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.view.Surface;

import com.tomtom.online.sdk.common.callbacks.CallbackContainer;
import com.tomtom.online.sdk.common.jni.NativeObject;
import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;

import java.util.List;

public interface MapViewController {
    NativeObject getNativeObject();

    void createMap(Surface surface, AssetManager assets, MapConfiguration configuration);

    void updateSurface(Surface surface);

    void setSurfaceSize(int width, int height);

    void render();

    void onResume();

    void onPause();

    void onDestroy();

    void addMapChangedListener(TomtomMapCallback.OnMapChangedListener listener);

    void removeMapChangedListener(TomtomMapCallback.OnMapChangedListener listener);

    CallbackContainer<TomtomMapCallback.OnMapChangedListener> getMapChangedListener();

    long getNativeConfigHandle();

    void setNativeConfigHandle(long handle);

    void setGestureInProgress(boolean inProgress);

    float[] getMapFocalPoint();

    double getZoomLevel();

    void zoomIn();

    void zoomOut();

    void setCameraPosition(CameraPosition position);

    void moveMapBy(double dx, double dy, long duration);

    PointF pixelForLatLng(LatLng latLng);

    LatLng latLngForPixel(PointF pixel);

    double getZoomLevelForBounds(LatLng topLeft, LatLng bottomRight);

    BoundingBox getCurrentBounds();

    void setCurrentBounds(List<LatLng> coordinates);

    void setPadding(double top, double left, double bottom, double right);

    void setLanguage(String language);

    void setGeopoliticalView(String geoView);

    long addCircle(double latitude, double longitude, double radius, float opacity, float width, boolean fill,
                   int color, int outlineColor);

    long addRoute(List<LatLng> points, RouteStyle style);

    long addMarker(LatLng position, Icon icon);

    void removeObject(long id);

    void addIcon(Icon icon, float scale);

    void startTracking(long chevronHandle);

    void stopTracking();

    boolean isTracking();

    void enableMapBearingSmoothing(long smoothFactor);

    void disableMapBearingSmoothing();
}
