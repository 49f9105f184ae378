// Stand-ins for the TomTom SDK's map objects: Marker, MarkerBuilder, Icon, Route, RouteBuilder,
// RouteStyle, Chevron's ChevronBuilder and ChevronImpl, and MapState (what MapView saves of a map).
package com.tomtom.online.sdk.map

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.common.base.Optional
import com.tomtom.core.maps.gestures.GesturesDetectionSettings
import com.tomtom.online.sdk.common.jni.NativeObject
import com.tomtom.online.sdk.common.location.LatLng
import java.io.Serializable
import java.util.concurrent.atomic.AtomicLong

class Icon(val name: String, @Transient val drawable: Drawable?, val scale: Double = 1.0) : Serializable {
    object Factory {
        @JvmStatic
        fun fromResources(context: Context, resourceId: Int) =
            Icon(context.resources.getResourceEntryName(resourceId), ContextCompat.getDrawable(context, resourceId))
    }
}

class Marker(val id: Long, var position: LatLng, val tag: Serializable?, var icon: Icon?, private val balloon: MarkerBalloon?,
             val isDecal: Boolean, val anchor: Anchor) : Serializable {
    val iconWidth get() = icon?.drawable?.intrinsicWidth ?: 0
    val iconHeight get() = icon?.drawable?.intrinsicHeight ?: 0

    fun canShowBalloon() = balloon != null
    fun getMarkerBalloon(): Optional<MarkerBalloon> = Optional.fromNullable(balloon)

    enum class Anchor(@JvmField val xIconOffset: Float, @JvmField val yIconOffset: Float) { Center(-0.5f, -0.5f), Bottom(-0.5f, -1f) }
}

class MarkerBuilder @JvmOverloads constructor(val position: LatLng, val tag: Serializable? = null, val icon: Icon? = null,
                                              val markerBalloon: MarkerBalloon? = null, val decal: Boolean = false) {
    fun build(id: Long, defaultIcon: Icon?) =
        Marker(id, position, tag, icon ?: defaultIcon, markerBalloon, decal, if (decal) Marker.Anchor.Center else Marker.Anchor.Bottom)
}

data class RouteStyle(val fillColor: Int, val outlineColor: Int, val width: Double) : Serializable {
    companion object {
        @JvmField val DEFAULT_ROUTE_STYLE = RouteStyle(0xFF2F80ED.toInt(), 0xFF1B4F9C.toInt(), 1.0)
        @JvmField val DEFAULT_INACTIVE_ROUTE_STYLE = RouteStyle(0xFFA0A8B0.toInt(), 0xFF707880.toInt(), 1.0)
    }
}

class RouteBuilder(val coordinates: List<LatLng>) {
    var routeStyle = RouteStyle.DEFAULT_ROUTE_STYLE; private set

    fun style(style: RouteStyle) = apply { routeStyle = style }
}

class Route(val id: Long, val coordinates: List<LatLng>, var routeStyle: RouteStyle) : Serializable

class ChevronBuilder(private val gpsIndicatorIcon: Icon?, private val dimmedGpsIndicatorIcon: Icon?) {
    fun build(): Chevron = ChevronImpl(gpsIndicatorIcon, dimmedGpsIndicatorIcon)
}

class ChevronImpl(val gpsIndicatorIcon: Icon?, val dimmedGpsIndicatorIcon: Icon?) : Chevron {
    private val handle = NEXT_HANDLE.incrementAndGet()
    private var map: NativeObject? = null

    fun attachToMap(map: NativeObject) { this.map = map }
    override fun getNativeHandle() = handle
    override fun dispose() { map = null }

    private companion object { val NEXT_HANDLE = AtomicLong() }
}

class MapState {
    @JvmField var routes: MutableList<Route> = ArrayList()
    @JvmField var markers: MutableList<Marker> = ArrayList()
    @JvmField var overlays: MutableList<Overlay> = ArrayList()
    @JvmField var chevrons: MutableList<Chevron> = ArrayList()
    @JvmField var trafficSelectedState: String? = null
    @JvmField var myLocationEnabled = false
    @JvmField var gesturesDetectionSettings: GesturesDetectionSettings? = null
    @JvmField var gpsIndicatorType: String? = null
    @JvmField var gpsIndicator: String? = null
    @JvmField var nativeMapHandle = 0L
}
