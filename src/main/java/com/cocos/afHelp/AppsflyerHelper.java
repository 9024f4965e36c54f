/*
 * Wraps the AppsFlyer SDK behind one lazily created helper that the game calls to start
 * attribution, report login and purchase events, and record a traffic channel. initAppsflyer
 * registers a conversion listener, starts the SDK and reads the device's AppsFlyer UID. The
 * listener later fills install with the conversion data as JSON. logicGame, payClick and setChannl
 * each send a named event, using the Facebook SDK's application context, and only log the outcome.
 */
package com.cocos.afHelp;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.FacebookSdk;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Holds one shared instance; the public fields start as empty strings and only the SDK callbacks,
 * initAppsflyer and setChannl fill them.
 */
public class AppsflyerHelper {
    static final String LOG_TAG = "Appflyer";
    /**
     * Created by the first getIns call and returned unchanged by every later call.
     */
    static AppsflyerHelper instance;
    /**
     * JSON text of the most recent conversion data map; empty until onConversionDataSuccess runs.
     */
    public String install = "";
    /**
     * Read from the SDK right after start in initAppsflyer.
     */
    public String mAfUid = "";
    /**
     * The last value given to setChannl, kept whether or not it triggered an event.
     */
    public String channl = "";

    public static AppsflyerHelper getIns() {
        if (instance == null) {
            instance = new AppsflyerHelper();
        }
        return instance;
    }

    public void initAppsflyer(Context context) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Assigned before the loop, so a throw from the check below leaves install already
                // updated.
                install = new JSONObject(conversionData).toString();
                for (String attrName : conversionData.keySet()) {
                    Log.d(LOG_TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                    // The string is discarded; the call throws NullPointerException when the map
                    // lacks an af_status value, repeated once per key, and an empty map skips it
                    // entirely.
                    Objects.requireNonNull(conversionData.get("af_status")).toString();
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(LOG_TAG, "error  conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        // The listener is registered at init, before start, so it is in place when conversion
        // results arrive; these come through the callbacks, so install may still be empty when
        // initAppsflyer returns.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, context);

        AppsFlyerLib.getInstance().start(context);
        // Queried after start, so callers can read mAfUid as soon as initAppsflyer returns.
        mAfUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        Log.d(LOG_TAG, "mAfUid =  : " + mAfUid);

    }

    public void logicGame() {
        Context context = FacebookSdk.getApplicationContext();
        // A null values map sends the event name with no parameters; success or failure is only
        // logged, with nothing retried or stored.
        AppsFlyerLib.getInstance().logEvent(context, "af_login", null,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "Logic Event sent successfully");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.d(LOG_TAG, "Logic Event failed to be sent:\n" +
                                "Error code: " + i + "\n"
                                + "Error description: " + s);
                    }
                });
    }

    public void payClick() {
        Context context = FacebookSdk.getApplicationContext();

        // Sent without values such as revenue or currency, so only the event name reaches
        // AppsFlyer.
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", null,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "payClick Event sent successfully");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.d(LOG_TAG, "payClick Event failed to be sent:\n" +
                                "Error code: " + i + "\n"
                                + "Error description: " + s);
                    }
                });
    }
    // 设置流量渠道
    public void  setChannl(String channl){
        // Stored before the checks, so any string, including null, is kept even when no event is
        // sent.
        this.channl = channl;
        // Calling equals on the literal tolerates null; for example "BR_FB_A" sends af_FB_A,
        // "BR_FB_B" sends af_FB_B, and any other value sends nothing.
        if("BR_FB_A".equals(channl)){
            Context context = FacebookSdk.getApplicationContext();
            AppsFlyerLib.getInstance().logEvent(context, "af_FB_A", null,
                    new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(LOG_TAG, "FB Event sent successfully");
                            // Logs the channel value captured from the setChannl argument.
                            Log.d(LOG_TAG, channl);
                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.d(LOG_TAG, "FB Event failed to be sent:\n" +
                                    "Error code: " + i + "\n"
                                    + "Error description: " + s);
                        }
                    });
        }
        if("BR_FB_B".equals(channl)){
            Context context = FacebookSdk.getApplicationContext();
            AppsFlyerLib.getInstance().logEvent(context, "af_FB_B", null,
                    new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(LOG_TAG, "FB Event sent successfully");
                            Log.d(LOG_TAG, channl);
                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.d(LOG_TAG, "FB Event failed to be sent:\n" +
                                    "Error code: " + i + "\n"
                                    + "Error description: " + s);
                        }
                    });
        }
    }
}
