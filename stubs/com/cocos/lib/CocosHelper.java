// Stand-in for the Cocos engine's CocosHelper: the activity the engine runs in, and a game thread
// that is the main thread here.
package com.cocos.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
