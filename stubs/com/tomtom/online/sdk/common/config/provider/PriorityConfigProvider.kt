// Stand-in for the TomTom SDK's PriorityConfigProvider: configuration values from the keys given at
// run time first, then from the app manifest's meta-data.
package com.tomtom.online.sdk.common.config.provider

import android.content.Context
import android.content.pm.PackageManager
import com.tomtom.online.sdk.common.config.Configuration

class PriorityConfigProvider private constructor(private val context: Context, private val dynamicValues: Map<String, String>) {
    fun provideConfiguration(): Configuration {
        val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val values = HashMap<String, String?>()
        metaData?.keySet()?.forEach { values[it] = metaData.get(it)?.toString() }
        values.putAll(dynamicValues)
        return Configuration(values)
    }

    companion object {
        @JvmStatic
        fun createProviderDynamicFirst(context: Context, dynamicValues: Map<String, String>) = PriorityConfigProvider(context, dynamicValues)
    }
}
