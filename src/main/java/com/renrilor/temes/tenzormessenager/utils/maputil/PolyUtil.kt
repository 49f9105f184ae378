package com.renrilor.temes.tenzormessenager.utils.maputil

import com.google.android.gms.maps.model.LatLng
import com.google.maps.internal.PolylineEncoding

/**
 * Google's encoded polyline format (route parts from the server, static map paths). The coding
 * itself is done by google-maps-services' PolylineEncoding.
 */
object PolyUtil {

    @JvmStatic
    fun encode(path: List<LatLng>): String =
        PolylineEncoding.encode(path.map { com.google.maps.model.LatLng(it.latitude, it.longitude) })

    @JvmStatic
    fun decode(encodedPath: String): List<LatLng> =
        PolylineEncoding.decode(encodedPath).map { LatLng(it.lat, it.lng) }
}
