/*
 * Drives AppActivity by hand from system properties instead of asserting results. It builds the
 * launch intent, runs each requested call through reflection and prints its return value, then
 * tears the activity down.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test (surefire's default run skips this name): mvn -q test -Dtest=AppLaunch
 * [-Dlink=uri] [-Dcall=name[:arg],...]. Android (Robolectric here) launches AppActivity from the
 * launcher, or from the link as a VIEW Intent; each named static method is called on the main
 * thread as the game's scripts would; then the activity is paused, stopped and destroyed. The
 * app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // This runs the work the activity posted during setup before any call is made.
        shadowOf(Looper.getMainLooper()).idle();

        for (String call : System.getProperty("call", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            // Splitting at the first colon only keeps any later colons in the argument; for
            // example, creatroCalendarReminder:at 10:30 passes "at 10:30".
            String[] nameAndArg = call.split(":", 2);
            // A call without a colon looks up the public no-argument method, and one with a colon
            // looks up the method taking one String. A name with no such method throws
            // NoSuchMethodException and ends the run.
            Method method = nameAndArg.length == 1
                    ? AppActivity.class.getMethod(nameAndArg[0])
                    : AppActivity.class.getMethod(nameAndArg[0], String.class);
            // The receiver is null because the methods are static. copyOfRange yields either an
            // empty array or the single argument.
            Object result = method.invoke(null, (Object[]) Arrays.copyOfRange(nameAndArg, 1, nameAndArg.length));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call + (method.getReturnType() == void.class ? " done" : " returned " + result));
        }

        controller.pause().stop().destroy();
        // One second of idle time lets callbacks delayed past pause, such as the one-second
        // clipboard log, run before the method returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
