/*
 * Wraps the data URI of an incoming Intent in a JSON message of type browserCallback and passes it
 * to the game's scripts through NativeAndroid.javaCallback. An Intent without data is ignored.
 */
package com.cocos.browser;

import android.content.Intent;
import android.net.Uri;

import com.cocos.game.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a link that came back from the browser to the game.
 */
public class BrowserCallback {
    private static BrowserCallback instance;

    public static BrowserCallback getInstance() {
        if (instance == null) {
            instance = new BrowserCallback();
        }
        return instance;
    }

    public void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", "browserCallback");
            jo.put("url", data.toString());
            // The JSON is escaped before it goes between single quotes, so a quote in the URL does
            // not end the JS string literal. For example, it's arrives as it\'s.
            AppActivity.callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')",
                    AppActivity.escapeJsString(jo.toString())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
