// Stand-in for the Facebook SDK's Graph response, under the name the code uses.
package com.facebook;

import org.json.JSONObject;

public class m_2 {
    private final JSONObject object;
    private final String error;

    m_2(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error == null ? object : "error: " + error) + "}";
    }
}
