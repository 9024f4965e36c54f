// Stand-in for the AppsFlyer SDK (its attribution service is not rebuilt): start answers the
// conversion listener with organic attribution, the AppsFlyer id is made once, and each event is
// logged (tag AppsFlyer) and reported sent. Answers come on the main thread, after the call.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private String appsFlyerUid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        // is_first_launch is true on every start here, while the real SDK sets it only for the
        // app's first launch.
        conversionData.put("is_first_launch", true);
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(conversionData));
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (appsFlyerUid == null) {
            // The id is kept only in memory, so each process gets a new one; the real SDK stores
            // it on the device.
            appsFlyerUid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
        return appsFlyerUid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        Log.d("AppsFlyer", "logEvent " + eventName + " " + eventValues);
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }
}
