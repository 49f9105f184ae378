/*
 * Picks a random map position inside the given bounds by interpolating each coordinate between the
 * southwest and northeast corners.
 */
package com.renrilor.temes.tenzormessenager.googlemapsclustering

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.random.Random

object RandomLocation {
    fun generate(bounds: LatLngBounds): LatLng {
        val southLatitude = bounds.southwest.latitude
        // Random.nextDouble lies in [0, 1), so the northeast edge itself is never produced.
        val latitude = southLatitude + (bounds.northeast.latitude - southLatitude) * Random.nextDouble()

        val westLongitude = bounds.southwest.longitude
        val longitude = westLongitude + (bounds.northeast.longitude - westLongitude) * Random.nextDouble()

        return LatLng(latitude, longitude)
    }
}
