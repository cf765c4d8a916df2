/*
 * Writes repayment reminders into the device calendar through the CalendarContract content
 * provider. getCalendarId finds the calendar owned by this app's own account name and type, and
 * creates that calendar as a sync adapter if it is missing. addReminder inserts a ten-minute event
 * with an alert reminder set preDays days before it, and skips the insert when any event already
 * has the same description. scheduleRepayment turns a due timestamp into 10:00 on the due day, and
 * adds a due-day reminder and a day-before reminder, each only while isDueAfterDays still sees it
 * as ahead. deleteReminder removes events whose title matches, using the Context passed in, while
 * every other query uses MyApplication's resolver.
 */
package com.valvivik.manager;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.valvivik.application.MyApplication;
import com.valvivik.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarReminderManager{

    private static String calendarsUri = "content://com.android.calendar/calendars";

    private static String eventsUri = "content://com.android.calendar/events";

    private static String remindersUri = "content://com.android.calendar/reminders";

    private static String calendarName = "米米罐";

    /**
     * Account name and type together identify this app's calendar; changing either makes
     * getCalendarId create a new calendar on the next call.
     */
    private static String accountEmail = "BOOHEE@boohee.com";

    private static String accountType = "com.android.boohee";

    private static String calendarDisplayName = "BOOHEE账户";

    private static SimpleDateFormat timestampFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss:SSS", Locale.US);

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Example: on first use the query finds no row and returns -1, createCalendar inserts one, and
     * the second query returns the new id; -1 comes back only if the insert fails.
     */
    private static int getCalendarId(){

        int calendarId = queryCalendarId();

        if (calendarId >= 0) {

            return calendarId;
        } else {

            long id = createCalendar();

            if (id >= 0) {

                // Re-queries instead of using the inserted id, so the returned id always comes
                // from the same account filter.
                return queryCalendarId();
            } else {

                return -1;
            }
        }
    }

    /**
     * Takes the first row of the calendars table that belongs to this app's own account.
     */
    private static int queryCalendarId(){

        Cursor cursor = MyApplication.getInstance().getContentResolver().query(
                Uri.parse(calendarsUri), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND "
                        + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{accountEmail, accountType}, null);

        // A null cursor is treated as having no calendar.
        if (cursor == null) {

            if (cursor != null) {

                cursor.close();
            }

            return -1;
        }

        try {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                // If several calendars match, the first row wins.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {

                return -1;
            }
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }
    }

    private static long createCalendar(){

        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.NAME, calendarName);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);

        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);

        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);

        value.put(CalendarContract.Calendars.VISIBLE, 1);

        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);

        // Owner access lets this app write events into the calendar it creates.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars
                .CAL_ACCESS_OWNER);

        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);

        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);

        // The Calendars table accepts inserts only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and type.
        calendarUri = calendarUri.buildUpon()
                                 .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                                         "true")
                                 .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
                                         accountEmail)
                                 .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                                         accountType)
                                 .build();

        Uri result = MyApplication.getInstance().getContentResolver()
                                  .insert(calendarUri, value);

        return result == null ? -1 : ContentUris.parseId(result);
    }

    public static void addReminder(String title, String description, long reminderTime,
                                   int preDays){

        // A missing calendar, or an existing event with the same description, makes this a silent
        // no-op; the title is not part of the duplicate check.
        int calId = getCalendarId();

        if (calId < 0) {

            return;
        }

        if (eventExists(description)) {
            return;
        }

        Calendar mCalendar = Calendar.getInstance();

        mCalendar.setTimeInMillis(reminderTime);

        Date date = mCalendar.getTime();

        long start = date.getTime();

        // The end is 600000 ms, or ten minutes, after the start: a 10:00:00 start ends at
        // 10:10:00.
        mCalendar.setTimeInMillis(start + 600000 * 1);

        Date enddate = mCalendar.getTime();

        long end = enddate.getTime();

        ContentValues event = new ContentValues();

        event.put(CalendarContract.Events.TITLE, title);

        event.put(CalendarContract.Events.DESCRIPTION, description);

        event.put(CalendarContract.Events.CALENDAR_ID, calId);

        event.put(CalendarContract.Events.DTSTART, start);

        event.put(CalendarContract.Events.DTEND, end);

        // Marks the event as having reminders; the reminder row itself is inserted below, keyed by
        // the new event id.
        event.put(CalendarContract.Events.HAS_ALARM, 1);

        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault()
                                                                  .getID());

        Uri newEvent = MyApplication.getInstance().getContentResolver()
                                    .insert(Uri.parse(eventsUri), event);

        if (newEvent == null) {

            return;
        }

        long id = ContentUris.parseId(newEvent);

        ContentValues values = new ContentValues();

        values.put(CalendarContract.Reminders.EVENT_ID, id);

        // Minutes before the start: preDays 1 gives 1440, an alert one day early, and 0 alerts at
        // the start time.
        values.put(CalendarContract.Reminders.MINUTES, 24 * 60 * preDays);

        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri uri = MyApplication.getInstance().getContentResolver()
                               .insert(Uri.parse(remindersUri), values);

        // If this insert fails, the event stays in the calendar without a reminder row.
        if (uri == null) {

            return;
        }
    }

    /**
     * Scans events across every calendar on the device and deletes each one whose TITLE equals
     * description. An empty or null description deletes nothing, so callers must pass the title
     * strings used by scheduleRepayment.
     */
    public static void deleteReminder(Context context, String description){

        if (context == null) {

            return;
        }

        Cursor cursor = context.getContentResolver().query(
                Uri.parse(eventsUri), null, null, null, null);

        if (cursor == null) {

            if (cursor != null) {

                cursor.close();
            }

            return;
        }

        try {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String eventDes = cursor.getString(
                            cursor.getColumnIndex(CalendarContract.Events.TITLE));

                    if (!TextUtils.isEmpty(description) && description.equals(eventDes)) {

                        int eventId = cursor.getInt(
                                cursor.getColumnIndex(CalendarContract.Events._ID));

                        Uri deleteEventUri = ContentUris.withAppendedId(Uri.parse(eventsUri),
                                eventId);

                        // Scanning continues after a delete, so every matching event is removed.
                        int rows = context.getContentResolver().delete(deleteEventUri, null, null);

                        if (rows == -1) {

                            return;
                        }
                    }

                    cursor.moveToNext();
                }
            }
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }
    }

    /**
     * Compares DESCRIPTION across all calendars using TextUtils.equals, so a null argument matches
     * an event with a null description; any exception during the scan yields false.
     */
    private static boolean eventExists(String description){

        boolean exists = false;

        Cursor cursor = MyApplication.getInstance().getContentResolver().query(
                Uri.parse(eventsUri), null, null, null, null);

        if (cursor == null) {

            if (cursor != null) {

                cursor.close();
            }

            return exists;
        }

        try {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String des = cursor.getString(cursor.getColumnIndex(
                            CalendarContract.Events.DESCRIPTION));

                    if (TextUtils.equals(des, description)) {

                        exists = true;

                        break;
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

            exists = false;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return exists;
    }

    public static void scheduleRepayment(String repaymentTime){

        // getTopActivity throws if ActivityLifeManager holds no activities; without WRITE_CALENDAR
        // granted, nothing is scheduled.
        Activity topActivity = ActivityLifeManager.getInstance().getTopActivity();

        if (!com.valvivik.manager.PermissionManager.hasPermission(topActivity, android.Manifest.permission.WRITE_CALENDAR)) {

            return;
        }

        // repaymentTime must be epoch milliseconds written as decimal text; other text makes
        // parseLong throw NumberFormatException.
        Long due = Long.parseLong(repaymentTime);

        String dueDate = DateUtil.getInstance().formatDate(new Date(due));

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(due);

        // Moves the due time to 10:00:00.000 local time on the same day; for example, a 15:30 due
        // time becomes 10:00 that day.
        c.set(Calendar.HOUR_OF_DAY, 10);

        c.set(Calendar.MINUTE, 0);

        c.set(Calendar.SECOND, 0);

        c.set(Calendar.MILLISECOND, 0);

        c.add(Calendar.DAY_OF_MONTH, 0);

        // True while 10:00 on the due day is still ahead: either a later day, or today with the
        // current hour before 10.
        boolean shouldRemindDay = isDueAfterDays(c.getTimeInMillis(), 0);

        if (shouldRemindDay) {

            String des1 = dueDate + "，您的米米罐还款到期了，记得还款哦，已还请忽略";

            String description = dueDate + "，您的米米罐还款到期了，已还请忽略。";

            // The description, not the title, is the duplicate key. The two reminders have
            // different descriptions, so both can exist, and running this again for the same due
            // date adds nothing new.
            addReminder(des1, description, c.getTimeInMillis(), 0);
        }

        // Checks the day before the due date at hour 10. The event itself still starts at due-day
        // 10:00, and its 1440-minute reminder fires at 10:00 the day before.
        boolean shouldRemindDayBefore = isDueAfterDays(c.getTimeInMillis(), -1);

        if (shouldRemindDayBefore) {

            String des2 = dueDate + "，您的米米罐还款要到期，记得还款哦，已还请忽略";

            String description = dueDate + "，您的米米罐还款要到期，记得还款哦，已还请忽略。";

            addReminder(des2, description, c.getTimeInMillis(), 1);
        }
    }

    /**
     * args is ignored; this prints the current time to standard output using timestampFormat.
     */
    public static void printCurrentTime(String[] args){

        System.out.println("time -------------- " + timestampFormat.format(System
                .currentTimeMillis()));
    }

    /**
     * True if the day `days` after time is later than today, or is today with a later hour; the
     * target hour is the hour of time.
     */
    public static boolean isDueAfterDays(long time, int days){

        // Setting the hour to zero has no effect on the result, since only YEAR and DAY_OF_YEAR of
        // target are compared and the same-day hour comes from time.
        Calendar target = Calendar.getInstance();

        target.setTimeInMillis(time);

        target.set(Calendar.HOUR_OF_DAY, 0);

        target.add(Calendar.DAY_OF_MONTH, days);

        Calendar current = Calendar.getInstance();

        target.set(Calendar.HOUR_OF_DAY, 0);

        current.setTimeInMillis(System.currentTimeMillis());

        // A later year returns true whatever the day of year; an earlier year falls through to
        // false.
        if (target.get(Calendar.YEAR) > current.get(Calendar.YEAR)) {

            return true;
        } else if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {

            int targetDay = target.get(Calendar.DAY_OF_YEAR);

            int currentDay = current.get(Calendar.DAY_OF_YEAR);

            // Example: a due time of day D at 10:00 with days -1 gives target day D-1; at 09:xx on
            // D-1 the diff is 0 and 10 - 9 > 0 gives true, while at 10:xx it gives false.
            int diff = targetDay - currentDay;

            if (diff < 0) {

                return false;
            } else if (diff > 0) {

                return true;
            } else if (diff == 0) {

                Calendar anchor = Calendar.getInstance();

                anchor.setTimeInMillis(time);

                int targetTime = anchor.get(Calendar.HOUR_OF_DAY);

                // Only hours are compared, so minutes are ignored: 09:59 still counts as before
                // 10, and 10:00 does not.
                int currentTime = current.get(Calendar.HOUR_OF_DAY);

                // A same-day target is ahead only while its hour is still to come.
                return targetTime - currentTime > 0;
            }
        }

        return false;
    }
}
