// Stand-in for the Facebook SDK's Graph request (the Graph server is not reachable): newMeRequest()
// makes the "me" request, executeAsync() runs it on the main thread. It answers the asked fields
// (id, name, picture) of the signed-in user, or an error when the token is not the signed-in user's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        AccessToken user = AccessToken.getCurrentAccessToken();
        if (user == null || accessToken == null || !user.getToken().equals(accessToken.getToken())) {
            callback.onCompleted(null, new GraphResponse(null, "Error validating access token"));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Any other field that is asked for, such as email, is left out of the answer here,
            // even where the Graph API would return it.
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) {
                    object.put("id", user.getUserId());
                } else if (field.equals("name")) {
                    object.put("name", user.name);
                } else if (field.startsWith("picture")) {
                    // Only url goes under picture.data here; the Graph API also returns height,
                    // width and is_silhouette.
                    object.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.pictureUrl)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(object, new GraphResponse(object, null));
    }
}
