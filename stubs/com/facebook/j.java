// Stand-in for the Facebook SDK's Graph request (the Graph server is not reachable), under the
// names the code uses: B() makes the "me" request, H() sets its parameters, l() runs it
// asynchronously on the main thread. It answers the asked fields (id, name, picture) of the
// signed-in user, or an error when the token is not the signed-in user's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    public interface d_2 {
        void a(JSONObject object, m_2 response);
    }

    private final a_2 accessToken;
    private final d_2 callback;
    private Bundle parameters = new Bundle();

    private j(a_2 accessToken, d_2 callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static j B(a_2 accessToken, d_2 callback) {
        return new j(accessToken, callback);
    }

    public void H(Bundle parameters) {
        this.parameters = parameters;
    }

    public void l() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        a_2 user = a_2.getCurrentAccessToken();
        if (user == null || accessToken == null || !user.l().equals(accessToken.l())) {
            callback.a(null, new m_2(null, "Error validating access token"));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) {
                    object.put("id", user.m());
                } else if (field.equals("name")) {
                    object.put("name", user.name);
                } else if (field.startsWith("picture")) {
                    object.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.pictureUrl)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.a(object, new m_2(object, null));
    }
}
