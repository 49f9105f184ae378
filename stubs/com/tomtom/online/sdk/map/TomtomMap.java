// Stand-in for the TomTom SDK's TomtomMap: the map facade that TomtomMapImpl implements and
// OnMapReadyCallback receives.
package com.tomtom.online.sdk.map;

import android.graphics.PointF;
import android.location.Location;

import com.google.common.base.Optional;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.gestures.GesturesDetectionSettings;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.location.LocationSource;
import com.tomtom.online.sdk.location.LocationUpdateListener;
import com.tomtom.online.sdk.matching.MatchingDataProvider;

import java.util.List;

public interface TomtomMap extends MapCallbacksExtension, MapManipulationExtension, MarkerExtension, MarkersCallbackExtension {
    UiSettings getUiSettings();
    LogoSettings getLogoSettings();
    MarkerSettings getMarkerSettings();
    OverlaySettings getOverlaySettings();
    RouteSettings getRouteSettings();
    DrivingSettings getDrivingSettings();
    TrafficSettings getTrafficSettings();
    StyleSettings getStyleSettings();
    DisplaySettings getDisplaySettings();
    LocationSource getLocationSource();
    Location getUserLocation();
    LatLng getCenterOfMap();
    double getDefaultZoomLevel();
    boolean isUserLocationInMapBoundingBox();
    void displayRoutesOverview();
    void displayRouteOverview(long id);
    Optional<Route> findRouteByID(long id);
    void updateRouteStyle(long routeId, RouteStyle routeStyle);
    void bringRouteToFront(long routeId);
    Route addRoute(RouteBuilder routeBuilder);
    List<Route> getRoutes();
    void clearRoute();
    void setLocationSource(LocationSource locationSource);
    void set2DMode();
    void set25DMode();
    void set3DMode();
    boolean is2D();
    TrafficFlow trafficFlow();
    TrafficIncidents trafficIncidents();
    TrafficFlowAndIncidents trafficFlowAndIncidents();
    void trafficOff();
    MapTiles tiles();
    MapLayers layers();
    void collectLogsToFile(String filePath);
    MatchingDataProvider asMatchingDataProvider();
    boolean isMyLocationEnabled();
    void setMyLocationEnabled(boolean value);
    Optional<GpsIndicator> getGpsPositionIndicator();
    void setGpsPositionIndicator(GpsIndicator gpsIndicator);
    LocationSource getDefaultLocationSource();
    void addLocationUpdateListener(LocationUpdateListener locationUpdateListener);
    void removeLocationUpdateListener(LocationUpdateListener locationUpdateListener);
    void clear();
    void setGestureDetector(MapGestureDetector mapGestureDetector);
    MapGestureDetector getGestureDetector();
    void setLanguage(String language);
    void setGeopoliticalView(String geoView);
    GesturesDetectionSettings getGesturesDetectionSettings();
    void updateGesturesDetectionSettings(GesturesDetectionSettings gesturesDetectionSettings);
    void moveMapBy(double dx, double dy, long dt);
    PointF pixelForLatLng(LatLng latLng);
    LatLng latLngForPixel(PointF pixel);
    void addOnRouteClickListener(TomtomMapCallback.OnRouteClickListener onRouteClickListener);
    void removeOnRouteClickListener(TomtomMapCallback.OnRouteClickListener onRouteClickListener);
    void removeOnRouteClickListeners();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void addOnCircleClickListener(TomtomMapCallback.OnCircleClickListener onCircleClickListener);
    void removeOnCircleClickListener(TomtomMapCallback.OnCircleClickListener onCircleClickListener);
    void removeOnCircleClickListeners();
    void addOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener onPolygonClickListener);
    void removeOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener onPolygonClickListener);
    void removeOnPolygonClickListeners();
    void addOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener onPolylineClickListener);
    void removeOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener onPolylineClickListener);
    void removeOnPolylineClickListeners();
}
