// Stand-ins for the TomTom SDK's native layer-set types (NativeLayerSet, NativeLayerSetVisibility,
// LayerSetConfigValue): a style layer group and whether it is shown.
package com.tomtom.core.maps

data class NativeLayerSet(val name: String)

enum class NativeLayerSetVisibility { Visible, None }

data class LayerSetConfigValue(val layerSet: NativeLayerSet, val value: String, val visibility: NativeLayerSetVisibility)
