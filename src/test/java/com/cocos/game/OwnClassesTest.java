/*
 * Robolectric tests of the helper classes as reached through AppActivity's static entry points:
 * Android ID, browser links, the FCM token, the notification permission and the calendar reminder.
 * Package manager, content resolver and permission state are arranged through Robolectric shadows
 * before or after launch. Results are read back from recorded inserts, permission requests, toasts
 * and started intents.
 */
package com.cocos.game;

import static com.cocos.game.TestSupport.LAUNCHER;
import static com.cocos.game.TestSupport.js;
import static com.cocos.game.TestSupport.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.cocos.firebase.FirebaseMsgServices;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {
    /**
     * These are the same two permissions, in the same order, that CalendarHelper requests, so
     * array equality against the recorded request holds.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * A package with the Play services name is all that checkIsSupportGoogle looks for.
     */
    private static void installGooglePlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /**
     * Returns every insert recorded by the activity's resolver, in order, with its URI and values.
     */
    private static List<ShadowContentResolver.InsertStatement> inserts(AppActivity activity) {
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    @Test
    public void androidIdComesFromSecureSettings() {
        AppActivity activity = launch(LAUNCHER).get();
        // The value is written after launch, and getAndroidID still returns it, so the ID is read
        // at call time.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", AppActivity.getAndroidID());
    }

    @Test
    public void browserLinkIsHandedToJsAndTheLauncherSendsNone() {
        // A launcher intent carries no data, so no browserCallback script is sent.
        launch(LAUNCHER);
        assertEquals(0, js().size());
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("cocosgame://pay?r=it's")));
        // In the sent script, JSON writes each / of the URL as \/, the JS escaping then doubles
        // that backslash, and the quote in it's becomes \'.
        assertEquals(Arrays.asList("NativeAndroid.javaCallback('{\"type\":\"browserCallback\",\"url\":\"cocosgame:\\\\/\\\\/pay?r=it\\'s\"}')"), js());
    }

    @Test
    public void fcmTokenComesBackWithGooglePlayServicesOnly() throws Exception {
        // The singleton is reset by reflection because static state can remain from an earlier
        // test, and a token left from it would hide the first check.
        Field instance = FirebaseMsgServices.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppActivity activity = launch(LAUNCHER).get();
        // Without Play services, no token is stored, and the last permission request is the image
        // one rather than notifications.
        assertEquals("", AppActivity.getFCMToken());
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        installGooglePlayServices();
        launch(LAUNCHER);
        // With the package present, a new launch fetches the token, and the getter returns exactly
        // what the messaging library yields.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), AppActivity.getFCMToken());
        assertTrue(AppActivity.getFCMToken().length() > 0);
    }

    @Test
    public void notificationPermissionIsAskedAndADenialOpensTheSettings() {
        installGooglePlayServices();
        AppActivity activity = launch(LAUNCHER).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // 1001 is the request code that initFCM passes as
        // AppActivity.REQUEST_CODE_POST_NOTIFICATIONS.
        assertEquals(1001, request.requestCode);

        // A denial must open this app's notification settings screen, identified by its package
        // name.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.cocos.game", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void calendarReminderGoesIntoTheFirstCalendarWhenGranted() {
        // The permissions are granted before launch, so the reminder is written at once without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        AppActivity activity = launch(LAUNCHER).get();
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
        // The provider lists one calendar with id 7, so no local calendar is created.
        calendars.setResults(new Object[][]{{7L}});
        shadowOf(activity.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // The expected start is taken before the call, and the 60-second tolerance absorbs the
        // time between the two readings.
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;

        AppActivity.creatroCalendarReminder("Daily bonus");
        List<ShadowContentResolver.InsertStatement> inserts = inserts(activity);
        assertEquals(2, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Daily bonus", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        long start = event.getAsLong(CalendarContract.Events.DTSTART);
        assertTrue(Math.abs(start - tomorrow) < 60_000);
        assertEquals(start + 3600 * 1000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        ContentValues reminder = inserts.get(1).getContentValues();
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
        // The reminder points at the id parsed from the URI that the event insert returned, which
        // is 1 here.
        assertEquals(1L, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(0, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(CalendarContract.Reminders.METHOD_ALERT, (int) reminder.getAsInteger(CalendarContract.Reminders.METHOD));
    }

    /** A calendar provider with no calendars, that numbers what is added to it, as the device's does. */
    private static void registerEmptyCalendarProvider() {
        // A provider registered for the calendar authority answers instead of the default shadow
        // handling: query returns null, meaning no calendars, and each insert gets the next row
        // number.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
            private long rows;

            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) {
                // The query part is cleared so the sync-adapter parameters stay out of the
                // returned URI. One counter serves calendars, events and reminders alike, so rows
                // are numbered 1, 2, 3 in insert order.
                return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), ++rows);
            }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    @Test
    public void calendarReminderWaitsForThePermissionsOrShowsTheDenyMessage() {
        registerEmptyCalendarProvider();
        AppActivity activity = launch(LAUNCHER).get();
        // The message is set before the request so the toast has its text when the denial arrives.
        AppActivity.setDenyPermissionMessage("Calendar access is needed for reminders");
        AppActivity.creatroCalendarReminder("Tournament");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CALENDAR, request.requestedPermissions);
        assertEquals(1010, request.requestCode);
        // Nothing is written while the permission request is pending.
        assertEquals(0, inserts(activity).size());

        // One denied permission of the two is enough to show the toast and write nothing.
        activity.onRequestPermissionsResult(1010, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Calendar access is needed for reminders", ShadowToast.getTextOfLatestToast());
        assertEquals(0, inserts(activity).size());

        // The permissions are granted in the shadow application as well, although the callback
        // decides the grant from the result array alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        activity.onRequestPermissionsResult(1010, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        List<ShadowContentResolver.InsertStatement> inserts = inserts(activity);
        // There are three inserts: the local calendar as row 1, the event in calendar 1 as row 2,
        // and the reminder pointing at event 2.
        assertEquals(3, inserts.size());
        assertEquals(CalendarContract.ACCOUNT_TYPE_LOCAL, inserts.get(0).getContentValues().getAsString(CalendarContract.Calendars.ACCOUNT_TYPE));
        ContentValues event = inserts.get(1).getContentValues();
        assertEquals("Tournament", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals(2L, (long) inserts.get(2).getContentValues().getAsLong(CalendarContract.Reminders.EVENT_ID));
    }
}
