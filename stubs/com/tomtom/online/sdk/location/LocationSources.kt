// Stand-ins for the TomTom SDK's location sources: AbstractLocationSource (keeps the update
// listeners), BasicLocationSource (Android's LocationManager), FusedLocationSource (Google Play
// services' fused provider) and LocationRequestsFactory.
package com.tomtom.online.sdk.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractLocationSource {
    private val listeners = CopyOnWriteArrayList<LocationUpdateListener>()
    protected var lastLocation: Location? = null

    fun addLocationUpdateListener(listener: LocationUpdateListener) { listeners.addIfAbsent(listener) }
    fun removeLocationUpdateListener(listener: LocationUpdateListener) { listeners.remove(listener) }

    open fun onLocationChanged(location: Location) {
        lastLocation = location
        listeners.forEach { it.onLocationChanged(location) }
    }
}

@SuppressLint("MissingPermission")
class BasicLocationSource(context: Context) : AbstractLocationSource(), LocationSource, LocationListener {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun getLastKnownLocation(): Location? = lastLocation ?: try {
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    } catch (e: SecurityException) {
        null
    }

    override fun activate() = try {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL_MS, 0f, this, Looper.getMainLooper())
    } catch (e: SecurityException) {
        Timber.w(e, "No location permission")
    }

    override fun deactivate() = manager.removeUpdates(this)

    override fun onLocationChanged(location: Location) = super<AbstractLocationSource>.onLocationChanged(location)
}

@SuppressLint("MissingPermission")
class FusedLocationSource(context: Context, private val request: LocationRequest) : AbstractLocationSource(), LocationSource {
    private val client = LocationServices.getFusedLocationProviderClient(context)
    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            result?.lastLocation?.let { onLocationChanged(it) }
        }
    }

    override fun getLastKnownLocation() = lastLocation

    override fun activate() {
        try {
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Timber.w(e, "No location permission")
        }
    }

    override fun deactivate() {
        client.removeLocationUpdates(callback)
    }
}

class LocationRequestsFactory private constructor() {
    fun createDrivingLocationRequest(): LocationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(INTERVAL_MS).setFastestInterval(INTERVAL_MS / 2)

    companion object {
        @JvmStatic
        fun create() = LocationRequestsFactory()
    }
}

private const val INTERVAL_MS = 1000L
