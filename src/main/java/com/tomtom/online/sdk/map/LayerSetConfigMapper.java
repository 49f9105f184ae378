/*
 * Converts a layer set configuration into the native array of layer set config values. Each layer
 * set value becomes one native value: its layer set comes from LayerSetResolver, its value is
 * copied as is, and its visibility becomes Visible or None. map is the untyped entry point
 * required by the Mapper interface.
 */
package com.tomtom.online.sdk.map;

import com.tomtom.core.maps.LayerSetConfigValue;
import com.tomtom.core.maps.NativeLayerSet;
import com.tomtom.core.maps.NativeLayerSetVisibility;
import com.tomtom.online.sdk.common.functional.Try;
import com.tomtom.online.sdk.common.functional.collections.Sets;
import com.tomtom.online.sdk.common.util.Mapper;

import java.util.Set;

class LayerSetConfigMapper implements Mapper{
    private final LayerSetResolver layerSetResolver = new LayerSetResolver();

    @Override
    public Object map(Object layerSetConfiguration) {
        // The cast throws ClassCastException for any argument that is not a LayerSetConfiguration.
        return toLayerSetConfigValues((LayerSetConfiguration) layerSetConfiguration);
    }

    public LayerSetConfigValue[] toLayerSetConfigValues(LayerSetConfiguration layerSetConfiguration) {
        // Each step runs on the previous result inside Try, and the chain ends with getOrNull, so
        // callers must be ready for null instead of an array.
        return Try.ofNullable(layerSetConfiguration)
                .map(LayerSetConfiguration::getLayerSetConfigValues)
                .map(this::mapLayerSets)
                .map(LayerSetConfigMapper::toArray)
                .getOrNull();
    }

    private Set mapLayerSets(Set layerSets) {
        return Sets.map(layerSets, this::toLayerSetConfigValue);
    }

    private static LayerSetConfigValue[] toArray(Set list) {
        // The zero-length array only fixes the element type; toArray allocates a new array of the
        // set's size.
        return (LayerSetConfigValue[]) list.toArray(new LayerSetConfigValue[0]);
    }

    private LayerSetConfigValue toLayerSetConfigValue(LayerSetValue layerSet) {
        NativeLayerSet nativeLayerSet = layerSetResolver.toNativeLayerSet(layerSet.getLayerSet());
        NativeLayerSetVisibility nativeVisibility = toNativeVisibility(layerSet.getVisibility());
        return new LayerSetConfigValue(nativeLayerSet, layerSet.getValue(), nativeVisibility);
    }

    private NativeLayerSetVisibility toNativeVisibility(LayerSetVisibility layerSetVisibility) {
        // Any visibility other than VISIBLE, null included, maps to None.
        return layerSetVisibility == LayerSetVisibility.VISIBLE ?
                NativeLayerSetVisibility.Visible : NativeLayerSetVisibility.None;
    }
}
