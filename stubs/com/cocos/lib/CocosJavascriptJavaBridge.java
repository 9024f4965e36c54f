// Stand-in for the Cocos engine's Java-to-JS bridge: the JS side is absent, so each script is
// logged (tag CocosJS) instead of run.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("CocosJS", script);
    }
}
