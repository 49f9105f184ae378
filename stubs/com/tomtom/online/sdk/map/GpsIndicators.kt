// Stand-ins for the TomTom SDK's GPS position indicators (BaseGpsPositionIndicator,
// DefaultGpsPositionIndicator: the accuracy circle at the device position) and
// ReflectionLocationSourcesFactory (the fused provider where Google Play services is there,
// Android's LocationManager otherwise).
package com.tomtom.online.sdk.map

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.location.BasicLocationSource
import com.tomtom.online.sdk.location.FusedLocationSource
import com.tomtom.online.sdk.location.LocationRequestsFactory
import com.tomtom.online.sdk.location.LocationSource

abstract class BaseGpsPositionIndicator(private val color: Int) : GpsIndicator {
    @Transient private var controller: MapViewController? = null
    @Transient private var circleId = 0L
    var isPrepared = false; private set
    private var position: LatLng? = null
    private var accuracy = 0f
    private var bearing = 0f
    private var time = 0L

    fun confIcons(context: Context, controller: MapViewController) { this.controller = controller }
    fun createNative(tomtomMap: TomtomMap) { isPrepared = controller != null }

    override fun setLocation(position: LatLng, bearing: Float, accuracy: Float, time: Long) {
        this.position = position; this.bearing = bearing; this.accuracy = accuracy; this.time = time
        if (circleId != 0L) show()
    }

    override fun show() {
        hide()
        val at = position ?: return
        circleId = controller?.addCircle(at.latitude, at.longitude, maxOf(accuracy.toDouble(), 1.0), 0.3f, 1f, true, color, color) ?: 0
    }

    override fun hide() {
        if (circleId != 0L) controller?.removeObject(circleId)
        circleId = 0
    }

    fun dispose() {
        hide()
        controller = null
        isPrepared = false
    }
}

class DefaultGpsPositionIndicator : BaseGpsPositionIndicator(0xFF2F80ED.toInt())

class ReflectionLocationSourcesFactory {
    fun getDefaultLocationSource(context: Context): LocationSource {
        val fused = runCatching { Class.forName("com.google.android.gms.location.FusedLocationProviderClient") }.isSuccess &&
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        return if (fused) FusedLocationSource(context, LocationRequestsFactory.create().createDrivingLocationRequest())
        else BasicLocationSource(context)
    }
}
