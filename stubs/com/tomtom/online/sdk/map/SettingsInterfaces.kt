// Stand-ins for the TomTom SDK's map settings interfaces (RouteSettings, OverlaySettings,
// TrafficSettings, UiSettings, LogoSettings, StyleSettings, DisplaySettings) and the small types
// they use (Overlay, Chevron, GpsIndicator, MarkerBalloon, MapModeType's users): the members the
// map classes call.
package com.tomtom.online.sdk.map

import com.google.common.base.Optional
import com.tomtom.core.maps.OnMapTapListener
import com.tomtom.online.sdk.common.jni.JniNativeHandleOwner
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.map.model.MapModeType
import java.io.Serializable

interface RouteSettings : OnMapTapListener, Persistable {
    fun addRoute(routeBuilder: RouteBuilder?): Route?
    fun getRoutes(): List<Route>
    fun clearRoute()
    fun findRouteByID(id: Long): Optional<Route>
    fun updateRouteStyle(routeId: Long, routeStyle: RouteStyle)
    fun bringRouteToFront(routeId: Long)
    fun displayRoutesOverview()
    fun displayRouteOverview(id: Long)
    fun addOnRouteClickListener(listener: TomtomMapCallback.OnRouteClickListener)
    fun removeOnRouteClickListener(listener: TomtomMapCallback.OnRouteClickListener)
    fun removeOnRouteClickListeners()
}

interface OverlaySettings : OnMapTapListener, Persistable {
    fun getOverlays(): List<Overlay>
    fun removeOverlays()
    fun addOnCircleClickListener(listener: TomtomMapCallback.OnCircleClickListener)
    fun removeOnCircleClickListener(listener: TomtomMapCallback.OnCircleClickListener)
    fun removeOnCircleClickListeners()
    fun addOnPolygonClickListener(listener: TomtomMapCallback.OnPolygonClickListener)
    fun removeOnPolygonClickListeners()
    fun removeOnPolygonClickListener(listener: TomtomMapCallback.OnPolygonClickListener)
    fun addOnPolylineClickListener(listener: TomtomMapCallback.OnPolylineClickListener)
    fun removeOnPolylineClickListener(listener: TomtomMapCallback.OnPolylineClickListener)
    fun removeOnPolylineClickListeners()
}

interface TrafficSettings : OnMapTapListener, TomtomMapCallback.OnMapChangedListener, Persistable {
    fun turnOffTraffic()
}

interface UiSettings : Persistable {
    fun setCameraPosition(cameraPosition: CameraPosition)
    fun centerOn(cameraFocusArea: CameraFocusArea, animationDuration: AnimationDuration)
    fun setMapModeType(mapModeType: MapModeType)
    fun is2D(): Boolean
    fun isMyLocationEnabled(): Boolean
}

interface LogoSettings
interface StyleSettings
interface DisplaySettings

interface Overlay : Serializable

interface Chevron : JniNativeHandleOwner, Serializable

interface MarkerBalloon : Serializable

interface GpsIndicator : Serializable {
    fun setLocation(position: LatLng, bearing: Float, accuracy: Float, time: Long)
    fun show()
    fun hide()
}
