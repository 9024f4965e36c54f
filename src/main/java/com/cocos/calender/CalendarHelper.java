/*
 * Creates a calendar event that starts exactly one calendar day from now, lasts one hour and has
 * an alert at its start, using the game's text as title and description. creatroCalendarReminder
 * checks both calendar permissions; if either is missing it keeps the text in pendingRemarks and
 * requests them. onRequestPermissionsResultCalendar later adds the stored reminder, or shows
 * denyPermissionMessage in a toast. The event goes into the first calendar the provider returns,
 * or into a local calendar that calendarId creates when there is none.
 */
package com.cocos.calender;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Adds a reminder for this time tomorrow to the device calendar, asking for the calendar
 * permissions (request code 1010) first when they are missing.
 */
public class CalendarHelper {
    private static final String TAG = "CalendarHelper";
    public static final int REQUEST_CODE_CALENDAR = 1010;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String LOCAL_ACCOUNT = "CocosGame";

    /**
     * This is the toast text shown when the permissions are refused. It stays null until
     * setDenyPermissionMessage is called.
     */
    private static String denyPermissionMessage;
    /**
     * Holds the reminder text across the permission request. A second request before the answer
     * overwrites it, and it is cleared once the reminder is added.
     */
    private static String pendingRemarks;

    public static void setDenyPermissionMessage(String message) {
        denyPermissionMessage = message;
    }

    public static void creatroCalendarReminder(Activity activity, String remarks) {
        // One missing permission is enough to request both under the same request code and defer
        // the reminder.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingRemarks = remarks;
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE_CALENDAR);
                return;
            }
        }
        addReminder(activity, remarks);
    }

    /**
     * requestCode is not inspected here, so the caller must pass only the results for request code
     * 1010.
     */
    public static void onRequestPermissionsResultCalendar(Activity activity, int requestCode, int[] grantResults) {
        // The grant holds only when every requested permission came back granted. An empty array,
        // as from a cancelled request, counts as denied because its length is not 2. For example,
        // {GRANTED, DENIED} gives false and shows the toast.
        boolean granted = grantResults.length == PERMISSIONS.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // A grant with no pending text does nothing. A denial leaves pendingRemarks in place, so a
        // later grant can still add it.
        if (granted && pendingRemarks != null) {
            addReminder(activity, pendingRemarks);
            pendingRemarks = null;
        } else if (!granted) {
            Toast.makeText(activity, denyPermissionMessage, Toast.LENGTH_LONG).show();
        }
    }

    private static void addReminder(Context context, String remarks) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = calendarId(resolver);

        // The start is now plus one day in the default time zone, so across a daylight-saving
        // change it is not always 24 hours later.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        long startMillis = start.getTimeInMillis();

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, remarks);
        event.put(CalendarContract.Events.DESCRIPTION, remarks);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // The end is one hour after the start: 60 * 60 * 1000 = 3,600,000 ms.
        event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // A null URI means the provider refused the event, and then no reminder is inserted.
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            Log.e(TAG, "The calendar event was not added");
            return;
        }

        ContentValues reminder = new ContentValues();
        // The reminder is linked to the event through the id at the end of the returned URI; for
        // example, .../events/2 gives 2.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Zero minutes makes the alert fire at the event's start time.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        Log.d(TAG, "Calendar reminder added: " + eventUri);
    }

    /**
     * The first calendar the provider lists, or a local one added when there is none.
     */
    private static long calendarId(ContentResolver resolver) {
        // Only _ID is read and no sort order is given, so the first calendar is whichever one the
        // provider lists first.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The provider lets only a sync adapter create calendars, so the URI marks the caller as
        // one and names the local account the new row belongs to.
        Uri asSyncAdapter = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        return ContentUris.parseId(resolver.insert(asSyncAdapter, calendar));
    }
}
