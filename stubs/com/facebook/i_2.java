// Stand-in for the Facebook SDK's entry point (the SDK is not here), under the name the code uses:
// l() gives the application context, which the real SDK takes at start.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public class i_2 {
    public static Context l() {
        return ActivityThread.currentApplication();
    }
}
