// Stand-in for the TomTom SDK's SingleManifestValueLoader: one meta-data value of the app's manifest.
package com.tomtom.online.sdk.common.config.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SingleManifestValueLoader {
    private final Context context;
    private final String key;

    public SingleManifestValueLoader(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public String getValue() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            if (value == null) {
                throw new IllegalStateException("Missing <meta-data android:name=\"" + key + "\"> in the manifest");
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
