// Stand-ins for the TomTom SDK's layer-set configuration of a map style: LayerSetConfiguration,
// LayerSetValue, LayerSetVisibility and LayerSetResolver (to the native layer set).
package com.tomtom.online.sdk.map

import com.tomtom.core.maps.NativeLayerSet

class LayerSetConfiguration(val layerSetConfigValues: Set<LayerSetValue>)

data class LayerSetValue(val layerSet: String, val value: String, val visibility: LayerSetVisibility)

enum class LayerSetVisibility { VISIBLE, NONE }

class LayerSetResolver {
    fun toNativeLayerSet(layerSet: String) = NativeLayerSet(layerSet)
}
