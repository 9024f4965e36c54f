/*
 * Robolectric tests of sign-in and attribution as reached through AppActivity's static methods.
 * Google and Facebook logins are driven by answering the screen started for result with chosen
 * extras, and the tests check the JSON sent to the game. AppsFlyer behaviour is checked through
 * the conversion data, the UID and the event log lines.
 */
package com.cocos.game;

import static com.cocos.game.TestSupport.LAUNCHER;
import static com.cocos.game.TestSupport.idle;
import static com.cocos.game.TestSupport.js;
import static com.cocos.game.TestSupport.launch;
import static com.cocos.game.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.cocos.afHelp.AppsflyerHelper;
import com.facebook.AccessToken;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInAndAttributionTest {

    /**
     * Takes the next activity started for result and requires that it used the given request code,
     * so a test fails early if the expected login screen did not open.
     */
    private static ShadowActivity.IntentForResult nextScreen(AppActivity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void googleLoginSendsTheAccountToJs() throws Exception {
        AppActivity activity = launch(LAUNCHER).get();
        AppActivity.login();
        // 9001 is the request code the Google sign-in screen must be started with.
        Intent signIn = nextScreen(activity, 9001).intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("idToken", "tok'en").putExtra("displayName", "Ann")
                .putExtra("photoUrl", "https://example.org/a.png")
                .putExtra("expiresAt", System.currentTimeMillis() + 3_600_000));
        idle();

        String script = js().get(0);
        // The JSON is recovered by cutting off the javaCallback prefix and the closing "')", then
        // undoing the JS escaping of backslashes and quotes. Parsing it keeps the checks
        // independent of key order.
        JSONObject sent = new JSONObject(script.substring("NativeAndroid.javaCallback('".length(), script.length() - 2)
                .replace("\\\\", "\\").replace("\\'", "'"));
        assertEquals("google", sent.getString("type"));
        // The quote in the token shows that the escaping round-trips back to the original text.
        assertEquals("tok'en", sent.getString("access_token"));
        assertEquals("g-1", sent.getString("openid"));
        assertEquals("Ann", sent.getString("nickname"));
        assertEquals("https://example.org/a.png", sent.getString("photo"));
    }

    @Test
    public void googleLoginFailureIsSentToJsAndExpiryIsNot() {
        AppActivity activity = launch(LAUNCHER).get();
        AppActivity.login();
        Intent signIn = nextScreen(activity, 9001).intent;
        // A cancelled sign-in must produce the error callback with code -1 and 12501 in its
        // message.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        AppActivity.login();
        // The second answer reuses the first intent but carries an expiry 1 ms in the past. That
        // case is only logged, so exactly one script is sent in all.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("expiresAt", System.currentTimeMillis() - 1));
        idle();
        assertTrue(logs("GoogleSdk").contains("signInResult: null account or expired"));
        assertEquals(Arrays.asList("NativeAndroid.javaCallback('{\"code\":-1,\"err\":\"Login failed (12501)\",\"type\":\"google\"}')"), js());
    }

    @Test
    public void googleSignOutCompletes() {
        launch(LAUNCHER);
        // The method is called by its name as spelled, and the check is only that it logs its
        // entry line.
        AppActivity.singOut();
        idle();
        assertTrue(logs("GoogleSdk").contains("==>singOut"));
    }

    @Test
    public void facebookLoginSendsTheGraphProfileToJsAndLogOutForgetsTheUser() throws Exception {
        AppActivity activity = launch(LAUNCHER).get();
        AppActivity.fbLogin();
        // 64206 is the request code the Facebook login screen must use, and the screen must ask
        // for public_profile and email.
        ShadowActivity.IntentForResult login = nextScreen(activity, 64206);
        assertEquals(Arrays.asList("public_profile", "email"), login.intent.getStringArrayListExtra("permissions"));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token").putExtra("user_id", "u-9").putExtra("name", "Bo")
                .putExtra("picture", "https://example.org/bo.jpg"));
        idle();
        // Keys appear in the order the callback builds them. Slashes in the picture URL are
        // escaped twice, first by JSON and then by the JS escaping.
        assertEquals(Arrays.asList("NativeAndroid.javaCallback('{\"access_token\":\"fb-token\",\"openid\":\"u-9\","
                + "\"type\":\"fb\",\"name\":\"Bo\",\"profile_picture\":\"https:\\\\/\\\\/example.org\\\\/bo.jpg\"}')"), js());

        AppActivity.fbSingOut();
        // Logging out must clear the current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookLoginCancelOrFailedProfileIsOnlyLogged() {
        AppActivity activity = launch(LAUNCHER).get();
        // fbLogInWithReadPermissions must open the same login screen, under the same request code,
        // as fbLogin.
        AppActivity.fbLogInWithReadPermissions();
        shadowOf(activity).receiveResult(nextScreen(activity, 64206).intent, Activity.RESULT_CANCELED, new Intent());
        AppActivity.fbLogin();
        shadowOf(activity).receiveResult(nextScreen(activity, 64206).intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token").putExtra("user_id", "u-9"));
        AppActivity.fbSingOut(); // the profile request then fails with no object
        idle();
        // Neither the cancel nor the failed profile fetch sends anything to the game; both are
        // only logged under FacebookLogin.
        assertEquals("Login cancelled", logs("FacebookLogin").get(0));
        assertTrue(logs("FacebookLogin").contains("Error fetching user info: {Response: error: Error validating access token}"));
        assertEquals(0, js().size());
    }

    @Test
    public void conversionDataArrivesAsJson() throws Exception {
        launch(LAUNCHER);
        AppActivity.getInstall();
        // aftest returns the stored conversion data as a JSON string, and this run reports an
        // organic install.
        assertEquals("Organic", new JSONObject(AppActivity.aftest()).getString("af_status"));
    }

    @Test
    public void afUidIsTheIdReadAtStart() {
        AppActivity activity = launch(LAUNCHER).get();
        assertFalse(AppActivity.getAfUid().isEmpty());
        // The UID must equal what the AppsFlyer library reports for the same context.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), AppActivity.getAfUid());
    }

    @Test
    public void loginAndPurchaseEventsAreSent() {
        launch(LAUNCHER);
        // Each call must log one AppsFlyer event with no values and a success line under the
        // separate Appflyer tag.
        AppActivity.logicGame();
        AppActivity.payClick();
        idle();
        assertEquals(Arrays.asList("logEvent af_login null", "logEvent af_purchase null"), logs("AppsFlyer"));
        assertTrue(logs("Appflyer").containsAll(Arrays.asList("Logic Event sent successfully", "payClick Event sent successfully")));
    }

    @Test
    public void channelSendsItsEventAndOtherValuesNone() {
        launch(LAUNCHER);
        // BR_FB_B is the channel before any change, and its event is sent at launch.
        assertEquals("BR_FB_B", AppActivity.channleID());
        // BR_FB_A sends its own event, while BR_FB_C sends none. With the launch event, that makes
        // two events and two success lines in all.
        AppsflyerHelper.getIns().setChannl("BR_FB_A");
        AppsflyerHelper.getIns().setChannl("BR_FB_C");
        idle();
        assertEquals(Arrays.asList("logEvent af_FB_B null", "logEvent af_FB_A null"), logs("AppsFlyer"));
        assertEquals(2, logs("Appflyer").stream().filter("FB Event sent successfully"::equals).count());
    }
}
