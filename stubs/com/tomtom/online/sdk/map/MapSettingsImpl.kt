// Stand-ins for the TomTom SDK's map settings implementations (RouteSettingsImpl,
// OverlaySettingsImpl, TrafficSettingsImpl, UiSettingsImpl, LogoSettingsImpl, StyleSettingsImpl,
// DisplaySettingsImpl) and the wrappers TomtomMapImpl hands out (TrafficFlow, TrafficIncidents,
// TrafficFlowAndIncidents, MapTiles, MapLayers, NativeMapMatchingDataProvider). They keep their
// state in memory and place objects and the camera through the MapViewController.
package com.tomtom.online.sdk.map

import android.graphics.PointF
import android.view.ViewGroup
import com.google.common.base.Optional
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.map.model.MapModeType
import com.tomtom.online.sdk.map.ui.logo.LogoView
import com.tomtom.online.sdk.matching.MatchingDataProvider

private const val TOUCH_RADIUS_PX = 48.0

private fun MapViewController.distanceToPixel(point: LatLng, x: Float, y: Float): Double {
    val p = pixelForLatLng(point)
    return Math.hypot((p.x - x).toDouble(), (p.y - y).toDouble())
}

class RouteSettingsImpl(private val controller: MapViewController) : RouteSettings {
    private val routes = ArrayList<Route>()
    private val listeners = ArrayList<TomtomMapCallback.OnRouteClickListener>()

    /** A missing builder adds no route. */
    override fun addRoute(routeBuilder: RouteBuilder?): Route? = routeBuilder?.let {
        Route(controller.addRoute(it.coordinates, it.routeStyle), it.coordinates, it.routeStyle).also { route -> routes.add(route) }
    }

    override fun getRoutes(): List<Route> = ArrayList(routes)

    override fun clearRoute() {
        routes.forEach { controller.removeObject(it.id) }
        routes.clear()
    }

    override fun findRouteByID(id: Long): Optional<Route> = Optional.fromNullable(routes.firstOrNull { it.id == id })

    override fun updateRouteStyle(routeId: Long, routeStyle: RouteStyle) = replace(routeId) { it.routeStyle = routeStyle }
    override fun bringRouteToFront(routeId: Long) = replace(routeId) {}
    override fun displayRoutesOverview() = controller.setCurrentBounds(routes.flatMap { it.coordinates })
    override fun displayRouteOverview(id: Long) = controller.setCurrentBounds(findRouteByID(id).orNull()?.coordinates ?: emptyList())
    override fun addOnRouteClickListener(listener: TomtomMapCallback.OnRouteClickListener) { listeners.add(listener) }
    override fun removeOnRouteClickListener(listener: TomtomMapCallback.OnRouteClickListener) { listeners.remove(listener) }
    override fun removeOnRouteClickListeners() = listeners.clear()

    override fun onMapTap(x: Float?, y: Float?) {
        if (x == null || y == null) return
        val route = routes.lastOrNull { r -> r.coordinates.any { controller.distanceToPixel(it, x, y) < TOUCH_RADIUS_PX } } ?: return
        listeners.forEach { it.onRouteClick(route) }
    }

    override fun onMapLongTap(x: Float?, y: Float?) = onMapTap(x, y)

    override fun onViewStateRestored(savedState: MapState) {
        clearRoute()
        savedState.routes.forEach { addRoute(RouteBuilder(it.coordinates).style(it.routeStyle)) }
    }

    /** Draws the route again, on top of the others, after [change]. */
    private fun replace(routeId: Long, change: (Route) -> Unit) {
        val route = findRouteByID(routeId).orNull() ?: return
        change(route)
        routes.remove(route)
        controller.removeObject(route.id)
        addRoute(RouteBuilder(route.coordinates).style(route.routeStyle))
    }
}

class OverlaySettingsImpl(private val controller: MapViewController) : OverlaySettings {
    private val overlays = ArrayList<Overlay>()
    private val circleListeners = ArrayList<TomtomMapCallback.OnCircleClickListener>()
    private val polygonListeners = ArrayList<TomtomMapCallback.OnPolygonClickListener>()
    private val polylineListeners = ArrayList<TomtomMapCallback.OnPolylineClickListener>()

    override fun getOverlays(): List<Overlay> = ArrayList(overlays)

    override fun removeOverlays() {
        overlays.forEach { controller.removeObject((it as AbstractOverlay).id) }
        overlays.clear()
    }

    override fun addOnCircleClickListener(listener: TomtomMapCallback.OnCircleClickListener) { circleListeners.add(listener) }
    override fun removeOnCircleClickListener(listener: TomtomMapCallback.OnCircleClickListener) { circleListeners.remove(listener) }
    override fun removeOnCircleClickListeners() = circleListeners.clear()
    override fun addOnPolygonClickListener(listener: TomtomMapCallback.OnPolygonClickListener) { polygonListeners.add(listener) }
    override fun removeOnPolygonClickListeners() = polygonListeners.clear()
    override fun removeOnPolygonClickListener(listener: TomtomMapCallback.OnPolygonClickListener) { polygonListeners.remove(listener) }
    override fun addOnPolylineClickListener(listener: TomtomMapCallback.OnPolylineClickListener) { polylineListeners.add(listener) }
    override fun removeOnPolylineClickListener(listener: TomtomMapCallback.OnPolylineClickListener) { polylineListeners.remove(listener) }
    override fun removeOnPolylineClickListeners() = polylineListeners.clear()

    override fun onMapTap(x: Float?, y: Float?) {
        if (x == null || y == null) return
        val circle = overlays.filterIsInstance<Circle>().lastOrNull { controller.distanceToPixel(it.position, x, y) < TOUCH_RADIUS_PX } ?: return
        circleListeners.forEach { it.onCircleClick(circle) }
    }

    override fun onMapLongTap(x: Float?, y: Float?) = onMapTap(x, y)

    override fun onViewStateRestored(savedState: MapState) {
        removeOverlays()
        savedState.overlays.forEach { overlays.add((it as AbstractOverlay).build(controller)) }
    }
}

class TrafficSettingsImpl(private val tomtomMap: TomtomMap, private val controller: MapViewController,
                          private val layer: ViewGroup, private val trafficService: TrafficService) : TrafficSettings {
    /** The traffic layer shown, or null when traffic is off. */
    var trafficSelectedState: String? = null; private set

    override fun turnOffTraffic() { trafficSelectedState = null }

    /** No traffic is drawn here, so taps find no incident. */
    override fun onMapTap(x: Float?, y: Float?) {}
    override fun onMapLongTap(x: Float?, y: Float?) {}
    override fun onViewStateRestored(savedState: MapState) { trafficSelectedState = savedState.trafficSelectedState }
}

class UiSettingsImpl private constructor(private val controller: MapViewController) : UiSettings {
    private var uiComponentsLayer: UiComponentsLayer? = null
    private var uiMapSettings: UIMapSettings? = null
    private var mode = MapModeType.MODE_2D
    private var myLocationEnabled = false

    fun withUiComponentsLayer(layer: UiComponentsLayer) = apply { uiComponentsLayer = layer }
    fun withUiMapSettings(settings: UIMapSettings) = apply { uiMapSettings = settings }

    override fun setCameraPosition(cameraPosition: CameraPosition) = controller.setCameraPosition(cameraPosition)

    override fun centerOn(cameraFocusArea: CameraFocusArea, animationDuration: AnimationDuration) {
        val box = cameraFocusArea.boundingBox()
        controller.setCurrentBounds(listOf(box.topLeft, box.bottomRight))
        controller.setCameraPosition(CameraPosition.builder().bearing(cameraFocusArea.bearing()).pitch(cameraFocusArea.pitch()).build())
    }

    override fun setMapModeType(mapModeType: MapModeType) {
        mode = mapModeType
        controller.setCameraPosition(CameraPosition.builder().pitch(if (mapModeType == MapModeType.MODE_2D) 0.0 else TILT_3D).build())
    }

    override fun is2D() = mode == MapModeType.MODE_2D
    override fun isMyLocationEnabled() = myLocationEnabled
    override fun onViewStateRestored(savedState: MapState) { myLocationEnabled = savedState.myLocationEnabled }

    companion object {
        private const val TILT_3D = 45.0

        @JvmStatic
        fun create(controller: MapViewController) = UiSettingsImpl(controller)
    }
}

class LogoSettingsImpl(private val logoView: LogoView, private val logoContainer: ViewGroup) : LogoSettings
class StyleSettingsImpl(private val controller: MapViewController, private val mapService: MapService) : StyleSettings
class DisplaySettingsImpl(private val controller: MapViewController) : DisplaySettings
class TrafficFlow(private val trafficSettings: TrafficSettings)
class TrafficIncidents(private val trafficSettings: TrafficSettings)
class TrafficFlowAndIncidents(private val trafficSettings: TrafficSettings)
class MapTiles(private val uiSettings: UiSettings)
class MapLayers(private val uiSettings: UiSettings)
class NativeMapMatchingDataProvider(private val tomtomMap: TomtomMap) : MatchingDataProvider
