/*
 * Reads the device's ANDROID_ID from secure settings through a lazily created singleton, querying
 * Settings.Secure on every call without caching the value.
 */
package com.cocos.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    private static DeviceUtils instance;

    public static DeviceUtils getIns() {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
