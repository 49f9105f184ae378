/*
 * Quad-tree point that also carries the text a map marker shows.
 */
package com.renrilor.temes.tenzormessenager.googlemapsclustering

interface ClusterItem : QuadTreePoint {
    val title: String
    val snippet: String
    override val latitude: Double
    override val longitude: Double
}
