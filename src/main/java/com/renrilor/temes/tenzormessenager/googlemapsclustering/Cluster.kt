/*
 * Map cluster that holds its centre, the items grouped into it and a bounding box used for point
 * hit tests. Two clusters are equal when their centres match, whatever their items or bounds.
 */
package com.renrilor.temes.tenzormessenager.googlemapsclustering

class Cluster<out T : ClusterItem>(
    val latitude: Double,
    val longitude: Double,
    val items: List<T>,
    private val north: Double,
    private val west: Double,
    private val south: Double,
    private val east: Double
) {
    /**
     * Both ranges are inclusive, so a point on an edge counts as inside.
     */
    fun contains(latitude: Double, longitude: Double): Boolean {
        val withinLatitude = latitude in south..north
        val withinLongitude = longitude in west..east

        return withinLatitude && withinLongitude
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            javaClass != other?.javaClass -> false

            else -> {
                other as Cluster<*>
                return when {
                    // Double.compareTo treats NaN as equal to itself and treats 0.0 as different
                    // from -0.0.
                    other.latitude.compareTo(latitude) != 0 -> false
                    other.longitude.compareTo(longitude) != 0 -> false
                    else -> true
                }
            }
        }
    }

    override fun hashCode(): Int{
        var result = latitude.hashCode().toLong()
        result = 31 * result + longitude.hashCode()
        return result.toInt()
    }
}
