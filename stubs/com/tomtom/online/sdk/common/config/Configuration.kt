// Stand-in for the TomTom SDK's Configuration: named configuration values.
package com.tomtom.online.sdk.common.config

class Configuration(private val values: Map<String, String?>) {
    class Value(val key: String, val value: String?)

    fun get(key: String) = Value(key, values[key])
}
