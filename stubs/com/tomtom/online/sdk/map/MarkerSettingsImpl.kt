// Stand-ins for the TomTom SDK's MarkerSettings2 (the balloon view holder MarkerBalloonListener
// uses) and MarkerSettingsImpl: the markers of a map, kept in memory and placed through the
// MapViewController; taps select them (showing their balloon), long taps start dragging them.
package com.tomtom.online.sdk.map

import android.graphics.Point
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.common.base.Optional
import com.tomtom.core.maps.OnMapDragListener
import com.tomtom.online.sdk.common.location.LatLng
import java.io.Serializable

abstract class MarkerSettings2 : MarkerSettings {
    @JvmField var balloonView: View? = null
}

class MarkerSettingsImpl(private val controller: MapViewController, private val balloonsLayer: ViewGroup) : MarkerSettings2() {
    private val markers = ArrayList<Marker>()
    private val selected = LinkedHashSet<Marker>()
    private val clickListeners = ArrayList<TomtomMapCallback.OnMarkerClickListener>()
    private val dragListeners = ArrayList<TomtomMapCallback.OnMarkerDragListener>()
    private var defaultIcon: Icon? = null
    private var selectedBehavior: OnMarkerSelectedListener = MarkerBalloonListener(balloonsLayer, this)
    private var dragged: Marker? = null
    private var clusteringEnabled = false

    override var markerBalloonViewAdapter: BalloonViewAdapter<out MarkerBalloon, Marker> = TextBalloonViewAdapter()
    override val selectedMarker: Collection<Marker> get() = selected

    override val defaultOnMapDragListener = object : OnMapDragListener {
        override fun onMapDragStarted() {}
        override fun onMapDragging(focusDelta: PointF) {
            val marker = dragged ?: return
            val p = controller.pixelForLatLng(marker.position)
            moveMarker(marker, controller.latLngForPixel(PointF(p.x + focusDelta.x, p.y + focusDelta.y)))
            dragListeners.forEach { it.onDragging(marker) }
        }
        override fun onMapDragEnded() { dragged = null }
    }

    override fun addMarker(markerBuilder: MarkerBuilder): Marker {
        val marker = markerBuilder.build(controller.addMarker(markerBuilder.position, markerBuilder.icon ?: defaultIcon), defaultIcon)
        markers.add(marker)
        return marker
    }

    override fun getMarkers(): List<Marker> = ArrayList(markers)
    override fun findMarkerByPosition(position: LatLng) = Optional.fromNullable(markers.firstOrNull { it.position == position })
    override fun findMarkerByID(id: Long) = Optional.fromNullable(markers.firstOrNull { it.id == id })
    override fun findMarkerByTag(tag: Serializable) = Optional.fromNullable(markers.firstOrNull { it.tag == tag })

    override fun removeMarker(marker: Marker) {
        if (selected.remove(marker)) selectedBehavior.onMarkerDeselected(marker)
        markers.remove(marker)
        controller.removeObject(marker.id)
    }

    override fun removeMarkers() = ArrayList(markers).forEach { removeMarker(it) }
    override fun removeMarkerByID(id: Long) = findMarkerByID(id).orNull()?.let { removeMarker(it) } ?: Unit
    override fun removeMarkerByTag(tag: Serializable) = findMarkerByTag(tag).orNull()?.let { removeMarker(it) } ?: Unit
    override fun zoomToAllMarkers() = zoomToMarkers(markers)
    override fun zoomToMarkers(markers: List<Marker>) = controller.setCurrentBounds(markers.map { it.position })
    override fun areMarkersActive() = markers.isNotEmpty()
    override fun setDefaultIconWhenNotDefinedByUser(defaultIcon: Icon) { this.defaultIcon = defaultIcon }
    override fun setDefaultBehaviorWhenSelected(defaultBehaviorWhenSelected: OnMarkerSelectedListener) { selectedBehavior = defaultBehaviorWhenSelected }
    override fun setMarkersClustering(enabled: Boolean, radius: Int, maxZoom: Int) = setMarkersClustering(enabled)
    override fun setMarkersClustering(enabled: Boolean) { clusteringEnabled = enabled }
    override fun updateMarkerIcon(marker: Marker, icon: Icon) { marker.icon = icon }

    override fun moveMarker(marker: Marker, newPosition: LatLng) {
        marker.position = newPosition
        onCameraDidChange()
    }

    override fun addOnMarkerClickListener(listener: TomtomMapCallback.OnMarkerClickListener) { clickListeners.add(listener) }
    override fun removeOnMarkerClickListener(listener: TomtomMapCallback.OnMarkerClickListener) { clickListeners.remove(listener) }
    override fun removeOnMarkerClickListeners() = clickListeners.clear()
    override fun addOnMarkerDragListener(listener: TomtomMapCallback.OnMarkerDragListener) { dragListeners.add(listener) }
    override fun removeOnMarkerDragListener(listener: TomtomMapCallback.OnMarkerDragListener) { dragListeners.remove(listener) }
    override fun removeOnMarkerDragListeners() = dragListeners.clear()

    override fun onMapTap(x: Float?, y: Float?) {
        val marker = markerAt(x, y)
        ArrayList(selected).filter { it != marker }.forEach { selected.remove(it); selectedBehavior.onMarkerDeselected(it) }
        if (marker != null) {
            clickListeners.forEach { it.onMarkerClick(marker) }
            if (selected.add(marker)) selectedBehavior.onMarkerSelected(marker)
            onCameraDidChange()
        }
    }

    override fun onMapLongTap(x: Float?, y: Float?) { dragged = markerAt(x, y) }

    override fun onCameraDidChange() {
        val view = balloonView ?: return
        val marker = selected.firstOrNull() ?: return
        val p = controller.pixelForLatLng(marker.position)
        val offset: Point = markerBalloonViewAdapter.getBalloonOffset(marker)
        view.x = p.x + offset.x
        view.y = p.y + offset.y
    }

    override fun onViewStateRestored(savedState: MapState) {
        removeMarkers()
        savedState.markers.forEach {
            addMarker(MarkerBuilder(it.position, it.tag, it.icon, it.getMarkerBalloon().orNull(), it.isDecal))
        }
    }

    private fun markerAt(x: Float?, y: Float?) = if (x == null || y == null) null else markers.lastOrNull {
        val p = controller.pixelForLatLng(it.position)
        Math.hypot((p.x - x).toDouble(), (p.y - y).toDouble()) < TOUCH_RADIUS_PX
    }

    /** Shows a marker's balloon as a line of text. */
    private class TextBalloonViewAdapter : BalloonViewAdapter<MarkerBalloon, Marker> {
        private var view: View? = null

        override fun <N : MarkerBalloon> onCreateView(container: ViewGroup, marker: Marker, markerBalloon: N): View =
            TextView(container.context).also { container.addView(it); view = it }

        override fun <N : MarkerBalloon> onBindView(view: View, marker: Marker, markerBalloon: N) {
            (view as TextView).text = markerBalloon.toString()
        }

        override fun getBalloonView() = view
        override fun getBalloonOffset(marker: Marker) = Point(-(view?.width ?: 0) / 2, -(view?.height ?: 0) - marker.iconHeight)
    }

    private companion object { const val TOUCH_RADIUS_PX = 48.0 }
}
