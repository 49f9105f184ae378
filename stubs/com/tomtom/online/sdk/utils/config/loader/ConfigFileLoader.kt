// Stand-in for the TomTom SDK's ConfigFileLoader: the service configuration the SDK ships in its
// own package (bundled here as CONFIG), read as bytes for the map and per endpoint for the services.
package com.tomtom.online.sdk.utils.config.loader

import android.content.Context
import org.json.JSONObject

object ConfigFileLoader {
    private const val CONFIG = """{"routing":"https://api.tomtom.com","copyrights":"https://api.tomtom.com"}"""

    fun getConfigFileAsBytes(context: Context): ByteArray = CONFIG.toByteArray()

    fun getRoutingEndpoint(context: Context): String = JSONObject(String(getConfigFileAsBytes(context))).getString("routing")

    fun getCopyrightsEndpoint(context: Context): String = JSONObject(String(getConfigFileAsBytes(context))).getString("copyrights")
}
