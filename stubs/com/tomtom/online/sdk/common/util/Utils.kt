// Stand-ins for the TomTom SDK's small utilities: AssetUtils (copies an app asset to a folder),
// GpsUtils (whether GPS is on), GsonUtils (JSON of an object under its class name) and LogUtils
// (the app's log written to a file with logcat).
package com.tomtom.online.sdk.common.util

import android.content.Context
import android.location.LocationManager
import com.google.gson.Gson
import timber.log.Timber
import java.io.File
import java.io.IOException

object AssetUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun copyAssetFile(context: Context, name: String, directory: String) {
        context.assets.open(name).use { input -> File(directory, name).outputStream().use { input.copyTo(it) } }
    }
}

object GpsUtils {
    @JvmStatic
    fun canUseGps(context: Context) =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
}

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun serializeForName(value: Any, type: Class<*>): String = gson.toJson(value, type)

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun deserializeForName(json: String, className: String): Any = gson.fromJson(json, Class.forName(className))
}

object LogUtils {
    @JvmStatic
    fun collectLogsToFile(filePath: String) {
        try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-f", filePath)).waitFor()
        } catch (e: IOException) {
            Timber.e(e, "Could not write the log to %s", filePath)
        }
    }
}
