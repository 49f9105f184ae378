/*
 * Reads the device's active network from ConnectivityManager. When no network is active, both
 * checks return false.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.Context
import android.net.ConnectivityManager

object InternetUtil {
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isOnline(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /**
     * Returns true only for a connected network of Wi-Fi type, so mobile data gives false.
     */
    fun checkWifiOnAndConnected(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
