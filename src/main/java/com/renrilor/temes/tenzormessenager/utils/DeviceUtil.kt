/*
 * Returns a device identifier string: the telephony IMEI or device ID, falling back to the secure
 * Android ID when the service or value is missing or the call throws.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

object DeviceUtil {

    /**
     * If READ_PHONE_STATE permission not granted or Read phone state is not allowed in application settings, Settings.Secure.ANDROID_ID is used.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceUniqId(context:Context) :String{
        try {
            with(context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager) {
                // On API 26 and above imei is read, and older versions read deviceId; a null
                // service or null value falls through to ANDROID_ID.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this?.imei ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                } else
                    this?.deviceId ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }
        }catch(e:Exception){
            // Any exception, such as a SecurityException when phone-state permission is missing,
            // ends here and returns ANDROID_ID.
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }
}
