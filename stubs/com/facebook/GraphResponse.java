// Stand-in for the Facebook SDK's Graph response.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    @Override
    public String toString() {
        // Unlike the SDK's, this shows no response code.
        return "{Response: " + (error == null ? object : "error: " + error) + "}";
    }
}
