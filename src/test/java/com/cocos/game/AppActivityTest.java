/*
 * Robolectric tests of AppActivity as seen from outside: lifecycle forwarding, deep links, status
 * bar height, clipboard calls, the image permission and the image picker. Each test launches the
 * activity through TestSupport.launch. It then checks the scripts reported by js(), the log lines
 * reported by logs() for a tag, or the shadow activity's recorded permission requests and started
 * intents. idle() is called after asynchronous calls so that queued main-looper work has run
 * before the assertions.
 */
package com.cocos.game;

import static com.cocos.game.TestSupport.LAUNCHER;
import static com.cocos.game.TestSupport.idle;
import static com.cocos.game.TestSupport.js;
import static com.cocos.game.TestSupport.launch;
import static com.cocos.game.TestSupport.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.cocos.lib.CocosHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * This is the application's clipboard, the same service the activity reads, so tests can seed
     * it or read back what was copied.
     */
    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void startSetsUpTheHostAndForwardsTheLifecycle() {
        // A recording handler is set before launch, and after launch the default handler must hand
        // it the very same throwable. The original handler is restored before asserting, so a
        // failed check cannot leave the recorder installed.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);
        ActivityController<AppActivity> controller = launch(LAUNCHER);
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.setDefaultUncaughtExceptionHandler(original);
        assertSame(crash, passedOn[0]);
        AppActivity activity = controller.get();
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, CocosHelper.getActivity());
        assertEquals("yes", AppActivity.getHaveGGLogin());

        // Each controller step must add exactly one SDKWrapper log entry, in order, after the init
        // logged at launch.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("init", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onPause", "onStop", "onDestroy"), logs("SDKWrapper"));
    }

    @Test
    public void deepLinkGivesItsEncodedQueryColdAndWarm() {
        // The %20 must arrive still encoded, because the link data is the raw encoded query
        // string.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cocosgame://open?a=1&b=%20"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AppActivity.class.getName(), handler.activityInfo.name);

        ActivityController<AppActivity> controller = launch(link);
        assertEquals("a=1&b=%20", AppActivity.getLinkData());

        // A new VIEW intent replaces the link data, while a launcher intent without data leaves
        // the previous value in place.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cocosgame://open?c=2")));
        assertEquals("c=2", AppActivity.getLinkData());
        controller.newIntent(LAUNCHER);
        assertEquals("c=2", AppActivity.getLinkData());
    }

    @Test
    public void statusBarHeightIsTheSystemDimension() {
        AppActivity activity = launch(LAUNCHER).get();
        // The expected value is read from the same system dimension, so the check does not depend
        // on the screen density in use.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int expected = activity.getResources().getDimensionPixelSize(id);
        assertTrue(expected > 0);
        assertEquals(expected, AppActivity.getStatusBarHeight());
        assertTrue(logs("UI").contains("状态栏高度 = " + expected + " px"));
    }

    @Test
    public void getUrlSendsTheClipboardTextEscapedAndNothingWhenEmpty() {
        launch(LAUNCHER);
        // With an empty clipboard, getUrl sends no script at all rather than an empty code.
        clipboard().clearPrimaryClip();
        AppActivity.getUrl();
        idle();
        assertEquals(0, js().size());

        // The text holds a quote and a backslash. JSON turns the backslash into two, the JS
        // escaping doubles those to four, and the quote becomes \'.
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "it's \\ here"));
        AppActivity.getUrl();
        idle();
        assertEquals(Arrays.asList("NativeAndroid.javaCallback('{\"type\":\"getText\",\"code\":\"it\\'s \\\\\\\\ here\"}')"), js());
    }

    @Test
    public void copyToClipboardPutsTheTextThereAndAnswersCodeOne() {
        launch(LAUNCHER);
        AppActivity.copyToClipboard("hello");
        idle();
        assertEquals("hello", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("NativeAndroid.javaCallback('{\"type\":\"copyText\",\"code\":\"1\"}')"), js());
    }

    @Test
    public void pauseLogsTheClipboardOneSecondLater() {
        ActivityController<AppActivity> controller = launch(LAUNCHER);
        // The clipboard is seeded before pause so the delayed read has text to log.
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "copied"));
        controller.pause();
        // Advancing 999 ms and then 1 ms pins the delay at exactly one second: nothing is logged
        // before it and one line is logged at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, logs("ClipboardContent").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("剪切板内容: copied"), logs("ClipboardContent"));
    }

    @Test
    public void imagePermissionIsAskedOnlyWhenNotGranted() {
        // The first launch must request READ_MEDIA_IMAGES alone, under request code 123.
        ShadowActivity.PermissionsRequest request = shadowOf(launch(LAUNCHER).get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        assertEquals(123, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Once the permission is granted, a fresh launch records no permission request at all.
        assertNull(shadowOf(launch(LAUNCHER).get()).getLastRequestedPermission());
    }

    @Test
    public void pickedImageIsCompressedAndItsPathSentButACancelSendsNothing() throws Exception {
        AppActivity activity = launch(LAUNCHER).get();
        // getImgUrl must open the system document picker, filtered to images.
        AppActivity.getImgUrl();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A cancelled pick must send no script.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals(0, js().size());

        File image = new File(activity.getFilesDir(), "photo.png");
        // Pixel noise from a fixed seed compresses poorly, and the assertion below confirms that
        // the PNG starts above the 300 KB limit.
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(image)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(image.length() > 300 * 1024);

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        // The compressed copy must be in the cache directory under this name and at most 300 *
        // 1024 = 307,200 bytes.
        File compressed = new File(activity.getCacheDir(), "compressed_pick_original.jpg");
        assertTrue(compressed.length() > 0 && compressed.length() <= 300 * 1024);
        // Slashes in the path appear as \/ because the JSON escapes them that way in the sent
        // script.
        assertEquals(Arrays.asList("NativeAndroid.javaCallback('{\"ImageUrl\":\"" + compressed.getAbsolutePath().replace("/", "\\/")
                + "\",\"type\":\"selectedImageUrl\"}')"), js());
    }
}
