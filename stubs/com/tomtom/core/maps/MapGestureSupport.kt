// Stand-ins for parts of the TomTom SDK's map core: MapChangedListenerAdapter (a map-changed
// listener that handles nothing unless overridden) and MapBlockableGestureAdapter (gesture camera
// moves on the NativeMapView).
package com.tomtom.core.maps

import android.graphics.PointF
import com.tomtom.core.maps.gestures.GesturesDetectionSettings
import com.tomtom.online.sdk.map.TomtomMapCallback

abstract class MapChangedListenerAdapter : TomtomMapCallback.OnMapChangedListener

class MapBlockableGestureAdapter(private val mapView: NativeMapView) : MapGesturesAdapter {
    private var settings = GesturesDetectionSettings(false)

    override fun cancelTransitions() = mapView.cancelTransitions()
    override fun getGesturesDetectionSettings() = settings
    override fun updateGesturesDetectionSettings(settings: GesturesDetectionSettings) { this.settings = settings }
    override fun getLatLngFromPx(x: Float, y: Float) = mapView.latLngForPixel(PointF(x, y))
    override fun getRawBearing() = mapView.bearing
    override fun getTilt() = mapView.tilt
    override fun getZoom() = mapView.zoomLevel.toInt()
    override fun hasRenderedFeatures(x: Float, y: Float) = mapView.hasRenderedFeatures(x, y)
    override fun moveBy(dx: Double, dy: Double, duration: Long) = mapView.moveMapBy(dx, dy, duration)
    override fun setBearing(bearing: Double, focusX: Float, focusY: Float) = mapView.setBearing(bearing, focusX, focusY)
    override fun setTilt(tilt: Double) = mapView.setTilt(tilt)
    override fun zoomBy(delta: Double, focusX: Float, focusY: Float, duration: Long) = mapView.zoomBy(delta, focusX, focusY, duration)
}
