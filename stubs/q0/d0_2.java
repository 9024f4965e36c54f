// Stand-in for the Facebook SDK's login manager (sign-in services are not rebuilt), under the
// names the code uses: i() the manager, q() registers the callback, l() starts the login screen,
// which is not here, m() logs out. The screen's result Intent carries access_token, user_id, name
// and picture; a cancelled result goes to onCancel, one without a token to the error.
package q0;

import android.app.Activity;
import android.content.Intent;

import com.facebook.a_2;

import java.util.ArrayList;
import java.util.Collection;

import l.g_2;
import l.i_2;
import l.l_2;

public class d0_2 {
    /** The SDK's request code for login results. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final d0_2 instance = new d0_2();

    public static d0_2 i() {
        return instance;
    }

    public void q(g_2 callbackManager, i_2 callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void m() {
        a_2.setCurrentAccessToken(null);
    }

    private void onLoginResult(int resultCode, Intent data, i_2 callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token == null) {
            callback.a(new l_2("Login failed: no access token"));
            return;
        }
        a_2 accessToken = new a_2(token, data.getStringExtra("user_id"), data.getStringExtra("name"),
                data.getStringExtra("picture"));
        a_2.setCurrentAccessToken(accessToken);
        callback.onSuccess(new f0_2(accessToken));
    }
}
