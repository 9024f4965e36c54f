// Stand-in for the Cocos engine's host activity (the engine is not here): its onCreate makes it
// CocosHelper's activity, as the engine's does; no game view is made.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CocosHelper.activity = this;
    }
}
