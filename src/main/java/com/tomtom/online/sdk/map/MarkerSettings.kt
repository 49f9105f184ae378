/*
 * Defines the marker-handling contract for the map. It combines tap handling, map-change
 * listening, persistence and two marker extension interfaces with operations for balloon adapters,
 * selection, default icons, zooming to markers, moving markers, icon updates and clustering.
 */
package com.tomtom.online.sdk.map

import com.tomtom.core.maps.OnMapDragListener
import com.tomtom.core.maps.OnMapTapListener
import com.tomtom.online.sdk.common.location.LatLng

interface MarkerSettings : OnMapTapListener, MarkerExtension, MarkersCallbackExtension, Persistable, TomtomMapCallback.OnMapChangedListener
{
    var markerBalloonViewAdapter: BalloonViewAdapter<out MarkerBalloon, Marker>

    val defaultOnMapDragListener: OnMapDragListener

    val selectedMarker: Collection<Marker>

    fun areMarkersActive(): Boolean

    fun setDefaultIconWhenNotDefinedByUser(defaultIcon: Icon)

    fun setDefaultBehaviorWhenSelected(defaultBehaviorWhenSelected: OnMarkerSelectedListener)

    fun zoomToMarkers(markers: List<Marker>)

    fun moveMarker(marker: Marker, newPosition: LatLng)

    fun setMarkersClustering(enabled: Boolean, radius: Int, maxZoom: Int)

    // Overload that takes only the on/off flag, with no radius or maxZoom.
    fun setMarkersClustering(enabled: Boolean)

    fun updateMarkerIcon(marker: Marker, icon: Icon)
}
