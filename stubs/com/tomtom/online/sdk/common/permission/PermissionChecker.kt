// Stand-in for the TomTom SDK's PermissionChecker: whether the app holds a set of permissions.
package com.tomtom.online.sdk.common.permission

import android.content.Context
import android.content.pm.PackageManager

class PermissionChecker(private val context: Context, vararg val permissions: String) {
    fun ifNotAllPermissionGranted() =
        permissions.any { context.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
}
