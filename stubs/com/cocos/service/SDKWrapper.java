// Stand-in for the Cocos service SDKWrapper: it has no SDK plug-ins to hand the activity's
// callbacks on to, so it logs each one (tag SDKWrapper).
package com.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();

    public static SDKWrapper shared() {
        return instance;
    }

    private void forward(String callback) {
        Log.d("SDKWrapper", callback);
    }

    public void init(Context context) { forward("init"); }
    public void onResume() { forward("onResume"); }
    public void onPause() { forward("onPause"); }
    public void onDestroy() { forward("onDestroy"); }
    public void onBackPressed() { forward("onBackPressed"); }
    public void onConfigurationChanged(Configuration newConfig) { forward("onConfigurationChanged"); }
    public void onRestart() { forward("onRestart"); }
    public void onStop() { forward("onStop"); }
    public void onStart() { forward("onStart"); }
    public void onSaveInstanceState(Bundle outState) { forward("onSaveInstanceState"); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { forward("onRestoreInstanceState"); }
    public void onLowMemory() { forward("onLowMemory"); }
    public void onNewIntent(Intent intent) { forward("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { forward("onActivityResult"); }
}
