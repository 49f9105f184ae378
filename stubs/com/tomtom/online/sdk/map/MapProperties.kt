// Stand-ins for the TomTom SDK's map properties and their sources: MapProperties (+ Builder),
// MapPadding, ApiKeyType, MapConfiguration (+ Builder), the layout attribute parsers
// (AttributeIdsConfig, AttrsMapPropertiesParser, StyleAttrsParser, StyleAttrsReader,
// TypedArrayLoader, PaddingAttrsParser, PaddingAttrsReader, ResourceValueLoader, AttrsApiKeysParser,
// FragmentApiKeysResources, ViewApiKeysResources), the fragment argument forms (MapPropertiesParser,
// MapPropertiesBundleBuilder) and the map view factories (MapViewFactory, DefaultMapViewFactory).
package com.tomtom.online.sdk.map

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.tomtom.online.sdk.common.config.loader.SingleManifestValueLoader
import com.tomtom.online.sdk.common.functional.Maybe
import java.io.Serializable

data class MapPadding(val paddingTop: Double, val paddingLeft: Double, val paddingBottom: Double, val paddingRight: Double) : Serializable

enum class ApiKeyType(private val key: String) {
    ONLINE_MAPS("OnlineMaps.Key"), ONLINE_TRAFFIC("OnlineTraffic.Key");

    fun value() = key

    companion object {
        @JvmStatic
        fun of(key: String) = values().firstOrNull { it.key == key } ?: throw IllegalArgumentException("Unknown API key type $key")
    }
}

class MapProperties internal constructor(private val backgroundColor: Int, private val customStyleUri: String?,
                                         private val keys: Map<ApiKeyType, String>, private val padding: MapPadding,
                                         private val mapStyleSource: Int) : Serializable {
    fun backgroundColor() = backgroundColor
    fun customStyleUri(): Maybe<String> = Maybe.ofNullable(customStyleUri)
    fun keys() = keys
    fun padding() = padding
    fun mapStyleSource() = mapStyleSource

    class Builder() {
        private var backgroundColor = Color.TRANSPARENT
        private var customStyleUri: String? = null
        private var keys: Map<ApiKeyType, String> = emptyMap()
        private var padding = MapPadding(0.0, 0.0, 0.0, 0.0)
        private var mapStyleSource = 0

        constructor(p: MapProperties) : this() {
            backgroundColor = p.backgroundColor; customStyleUri = p.customStyleUri; keys = p.keys; padding = p.padding
            mapStyleSource = p.mapStyleSource
        }

        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun customStyleUri(uri: String?) = apply { customStyleUri = uri }
        fun keys(keys: Map<ApiKeyType, String>) = apply { this.keys = HashMap(keys) }
        fun padding(padding: MapPadding) = apply { this.padding = padding }
        fun mapStyleSource(source: Int) = apply { mapStyleSource = source }
        fun build() = MapProperties(backgroundColor, customStyleUri, keys, padding, mapStyleSource)
    }
}

class MapConfiguration private constructor(private val properties: MapProperties, private val configFile: ByteArray?,
                                           private val dataDir: String?, private val cachePath: String?,
                                           private val resourcesPath: String?, private val mapStyleSource: Int,
                                           private val mapsKey: String?, private val trafficKey: String?) {
    class Builder(private val properties: MapProperties) {
        private var configFile: ByteArray? = null
        private var dataDir: String? = null
        private var cachePath: String? = null
        private var resourcesPath: String? = null
        private var mapStyleSource = 0
        private var mapsKey: String? = null
        private var trafficKey: String? = null

        fun configFile(bytes: ByteArray) = apply { configFile = bytes }
        fun dataDir(dir: String) = apply { dataDir = dir }
        fun cachePath(path: String) = apply { cachePath = path }
        fun resourcesPath(path: String) = apply { resourcesPath = path }
        fun mapStyleSource(source: Int) = apply { mapStyleSource = source }
        fun mapsKey(key: String?) = apply { mapsKey = key }
        fun trafficKey(key: String?) = apply { trafficKey = key }
        fun build() = MapConfiguration(properties, configFile, dataDir, cachePath, resourcesPath, mapStyleSource, mapsKey, trafficKey)
    }
}

class AttributeIdsConfig(val styleable: IntArray, val backgroundColorIds: IntArray, val styleUrlIds: IntArray,
                         val paddingIds: IntArray, val mapStyleSourceId: Int)

/** Reads the first of the given attributes that the layout sets. */
open class StyleAttrsReader {
    open fun read(attrs: TypedArray, ids: IntArray): String? = ids.firstOrNull { attrs.hasValue(it) }?.let { attrs.getString(it) }
}

class TypedArrayLoader : StyleAttrsReader()

class StyleAttrsParser(private val reader: StyleAttrsReader) {
    fun parse(attrs: TypedArray, ids: IntArray) = reader.read(attrs, ids)
}

/** Reads padding attributes (top, left, bottom, right) in pixels. */
open class PaddingAttrsReader {
    open fun read(attrs: TypedArray, id: Int) = attrs.getDimension(id, 0f).toDouble()
}

class ResourceValueLoader : PaddingAttrsReader()

class PaddingAttrsParser(private val reader: PaddingAttrsReader) {
    fun parse(attrs: TypedArray, ids: IntArray) =
        MapPadding(reader.read(attrs, ids[0]), reader.read(attrs, ids[1]), reader.read(attrs, ids[2]), reader.read(attrs, ids[3]))
}

/** The API keys set in the app's manifest. */
open class FragmentApiKeysResources {
    open fun keys(context: Context): Map<ApiKeyType, String> = ApiKeyType.values().mapNotNull { type ->
        runCatching { type to SingleManifestValueLoader(context, type.value()).value }.getOrNull()
    }.toMap()
}

class ViewApiKeysResources : FragmentApiKeysResources()

class AttrsApiKeysParser(private val resources: FragmentApiKeysResources) {
    fun parse(context: Context) = resources.keys(context)
}

class AttrsMapPropertiesParser(private val context: Context, private val ids: AttributeIdsConfig,
                               private val styleParser: StyleAttrsParser, private val paddingParser: PaddingAttrsParser,
                               private val keysParser: AttrsApiKeysParser) {
    fun parse(attributes: AttributeSet?): MapProperties {
        val attrs = context.obtainStyledAttributes(attributes, ids.styleable)
        try {
            val builder = MapProperties.Builder()
                .customStyleUri(styleParser.parse(attrs, ids.styleUrlIds))
                .padding(paddingParser.parse(attrs, ids.paddingIds))
                .mapStyleSource(attrs.getInt(ids.mapStyleSourceId, 0))
                .keys(keysParser.parse(context))
            ids.backgroundColorIds.firstOrNull { attrs.hasValue(it) }?.let { builder.backgroundColor(attrs.getColor(it, Color.TRANSPARENT)) }
            return builder.build()
        } finally {
            attrs.recycle()
        }
    }
}

class MapPropertiesBundleBuilder {
    fun toArguments(properties: MapProperties) = Bundle().apply { putSerializable(PROPERTIES_KEY, properties) }

    companion object {
        const val PROPERTIES_KEY = "MAP_PROPERTIES_KEY"
    }
}

class MapPropertiesParser {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun parse(arguments: Bundle): MapProperties {
        val properties = arguments.getSerializable(MapPropertiesBundleBuilder.PROPERTIES_KEY) as MapProperties?
        val builder = if (properties != null) MapProperties.Builder(properties) else MapProperties.Builder()
        arguments.getString(MapFragment.STYLE_URL_KEY)?.let { builder.customStyleUri(it) }
        (arguments.getSerializable(MapFragment.MAP_DYNAMIC_KEY) as Map<String, String>?)?.let { keys ->
            builder.keys(keys.mapKeys { ApiKeyType.of(it.key) })
        }
        return builder.build()
    }
}

interface MapViewFactory {
    fun createMapView(context: Context, inflater: LayoutInflater, container: ViewGroup?, properties: MapProperties): MapView
}

class DefaultMapViewFactory : MapViewFactory {
    override fun createMapView(context: Context, inflater: LayoutInflater, container: ViewGroup?, properties: MapProperties) =
        MapView(context, properties)
}
