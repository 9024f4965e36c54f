/*
 * Holds the app's Firebase Cloud Messaging token in a lazily created singleton. initFCM requests
 * the notification permission where needed and starts an asynchronous token fetch, whose listener
 * stores the result in myFCMtoken. checkIsSupportGoogle reports whether the Google Play services
 * package is installed.
 */
package com.cocos.firebase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosHelper;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseMsgServices {
    private static final String TAG = "FirebaseMsgServices";
    private static FirebaseMsgServices instance;
    /**
     * This is empty until a fetch succeeds and stays empty if the fetch fails, so readers get an
     * empty string rather than null.
     */
    public String myFCMtoken = "";

    public static FirebaseMsgServices getIns() {
        if (instance == null) {
            instance = new FirebaseMsgServices();
        }
        return instance;
    }

    /**
     * FCM needs Google Play services on the device.
     */
    public boolean checkIsSupportGoogle(Context context) {
        try {
            // Only the package's presence is checked, not its version or whether it is enabled.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks for the notification permission on Android 13+ (AppActivity answers its request code),
     * then fetches the FCM token.
     */
    public void initFCM() {
        Activity activity = CocosHelper.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The request does not wait for an answer; the token fetch below starts at once,
            // whatever the user decides.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, AppActivity.REQUEST_CODE_POST_NOTIFICATIONS);
        }
        // The listener is bound to the activity, so the Task API drops it if the activity stops
        // before the fetch completes.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                myFCMtoken = task.getResult();
                Log.d(TAG, "FCM token = " + myFCMtoken);
            } else {
                Log.w(TAG, "Fetching the FCM token failed");
            }
        });
    }
}
