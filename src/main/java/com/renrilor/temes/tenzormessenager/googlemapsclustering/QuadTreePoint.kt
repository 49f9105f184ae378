/*
 * Position type that ClusterItem extends, holding only latitude and longitude.
 */
package com.renrilor.temes.tenzormessenager.googlemapsclustering

interface QuadTreePoint {
    val latitude: Double
    val longitude: Double
}
