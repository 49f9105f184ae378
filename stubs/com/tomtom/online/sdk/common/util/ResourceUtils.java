// Stand-in for the TomTom SDK's ResourceUtils: the application's identity as the SDK reports it.
package com.tomtom.online.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getApplicationUserAgent(Context context) {
        return context.getPackageName();
    }

    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
