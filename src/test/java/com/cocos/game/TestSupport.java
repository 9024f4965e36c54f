/*
 * Tests call launch() to run AppActivity through create, start and resume, and call idle() again
 * after each later action, because the stubs give their answers by posting to the main looper.
 * logs() then returns the messages of one tag, in the order they were logged.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android does and reads what the app logged. */
final class TestSupport {
    static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    static ActivityController<AppActivity> launch(Intent intent) {
        // The idle() after setup() runs the main-looper tasks that the launch posted, so a test
        // sees their effects as soon as launch() returns.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The scripts the app sent to the game's JS through the engine bridge. */
    static List<String> js() {
        return logs("CocosJS");
    }
}
