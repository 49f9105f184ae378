// Stand-in for the obsatro SDK's Configuration: named configuration values.
package com.obsatro.online.sdk.common.config

class Configuration(private val values: Map<String, String?>) {
    class Value(val key: String, val value: String?)

    fun get(key: String) = Value(key, values[key])
}
