// Stand-in for the Facebook SDK's entry point (the SDK is not here): getApplicationContext() gives
// the application context, which the real SDK takes at start.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public class FacebookSdk {
    public static Context getApplicationContext() {
        // There is no check that the SDK was initialized, unlike the real method, which throws
        // until the SDK is initialized.
        return ActivityThread.currentApplication();
    }
}
