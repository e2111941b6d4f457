/*
 * Drives the reminder flow through the real views with Robolectric, in a default time zone where
 * it is noon, so 06:00 has passed and programmes from 13:00 onward are still ahead today. The
 * tests tap a programme's info bell to schedule a reminder, send the alarm's PendingIntent to
 * reach TriggerReceiver, and open the main bell's list to read and delete saved reminders. After
 * each step they check alarms, preference keys, toasts, notifications and bell icons.
 */
package com.valdaren.bentv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Same start~end~name~desc form that the reminder list splits apart; the description is the
     * guide's text for this programme.
     */
    private static final String DRAMA_ID = "20:00~21:45~Evening Drama~"
            + "A family keeps a secret through a long summer.";

    private MainActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Must come before the activity starts so that every Calendar made during the test sees
        // noon; tearDown puts the real zone back.
        Screen.atNoon();
        activity = Screen.start();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        Screen.realTimeZone();
    }

    @Test
    public void infoButtonOpensTheProgrammeDialog() {
        View info = Screen.info(activity, "Evening Drama").getWindow().getDecorView();

        assertEquals("Evening Drama", Screen.text(info, R.id.title));
        assertEquals("Evening Drama", Screen.text(info, R.id.dialodtitle));
        assertEquals("20:00 - 21:45", Screen.text(info, R.id.time_pro));
        assertEquals("A family keeps a secret through a long summer.",
                Screen.text(info, R.id.describe));
        assertEquals(R.drawable.ic_notifications_none_24dp,
                Screen.drawable((ImageView) info.findViewById(R.id.reminder)));
    }

    @Test
    public void bellRemindsOfALaterProgrammeAtItsStart() {
        Dialog dialog = Screen.info(activity, "Evening Drama");
        ImageView bell = (ImageView) dialog.findViewById(R.id.reminder);
        bell.performClick();

        // Built in the shifted zone, so this is today's 20:00 with seconds and milliseconds
        // cleared, eight hours after the simulated noon.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 20);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(start.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(MainActivity.isScheduled(DRAMA_ID));
        assertEquals("You have 1 Reminder/s", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_notifications_active_24dp, Screen.drawable(bell));

        dialog.dismiss();
        Screen.idle();
        assertEquals(R.drawable.ic_notifications_active_24dp,
                Screen.drawable(MainActivity.reminderchanger));
        // A fresh dialog for the same programme is expected to show the active bell too, since the
        // key stays saved.
        assertEquals(R.drawable.ic_notifications_active_24dp, Screen.drawable(
                (ImageView) Screen.info(activity, "Evening Drama").findViewById(R.id.reminder)));
    }

    @Test
    public void bellDoesNothingForAProgrammeThatHasStarted() {
        // Morning News starts at 06:00, six hours before the simulated noon, so the tap is
        // expected to leave no alarm, no key and no toast.
        Dialog dialog = Screen.info(activity, "Morning News");
        dialog.findViewById(R.id.reminder).performClick();
        dialog.dismiss();
        Screen.idle();

        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, MainActivity.getScheduledIds().length());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(R.drawable.ic_notifications_none_24dp,
                Screen.drawable(MainActivity.reminderchanger));
    }

    @Test
    public void firedAlarmPostsTheNotificationAndForgetsTheReminder() throws Exception {
        Screen.info(activity, "Evening Drama").findViewById(R.id.reminder).performClick();
        // Sending the alarm's PendingIntent delivers the same broadcast the alarm would, and
        // idling lets TriggerReceiver run.
        alarms.peekNextScheduledAlarm().operation.send();
        Screen.idle();

        NotificationManager manager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification uses the options' title and message: here a fixed app title and a
        // sentence built around the programme's name.
        assertEquals("BEN TV Reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("This Program is starting...Evening Drama...on BEN TV.",
                notification.extras.getString(Notification.EXTRA_TEXT));
        // The options do not set repeat to true, so the receiver removed the key.
        assertFalse(MainActivity.isScheduled(DRAMA_ID));
    }

    /** Opens the reminder list with two reminders set by their dialogs' bells. */
    private RecyclerView listOfTwo() {
        // Both start after noon, at 13:00 and 23:30, so each tap schedules a reminder.
        for (String name : new String[] {"Open Country", "Late Film"}) {
            Dialog dialog = Screen.info(activity, name);
            dialog.findViewById(R.id.reminder).performClick();
            dialog.dismiss();
        }
        MainActivity.reminderchanger.performClick();
        Screen.idle();
        // The list is the only view given to setContentView, so it is the first child of the
        // dialog's content frame.
        return (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void mainBellListsTheSavedReminders() {
        RecyclerView list = listOfTwo();

        assertEquals(2, list.getChildCount());
        // Rows are found by title because reminders come in the key order of the preferences map,
        // not the order they were saved; the expected times are the first two parts of the key.
        assertEquals("13:00 - 14:00",
                Screen.text(Screen.row(list, R.id.title, "Open Country"), R.id.time_pro));
        View film = Screen.row(list, R.id.title, "Late Film");
        assertEquals("23:30 - 00:30", Screen.text(film, R.id.time_pro));
        assertEquals("A classic thriller to close the day.", Screen.text(film, R.id.describe));
    }

    @Test
    public void deleteCancelsTheReminderAndTheLastLeavesTheBellPlain() {
        RecyclerView list = listOfTwo();
        View film = Screen.row(list, R.id.title, "Late Film");
        Screen.row(list, R.id.title, "Open Country").findViewById(R.id.del_reminder).performClick();

        assertEquals("You have 1 Reminder/s", ShadowToast.getTextOfLatestToast());
        // Deleting Open Country is expected to cancel only its own alarm, leaving the Late Film
        // one scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(MainActivity.isScheduled("13:00~14:00~Open Country~"
                + "Walks through the hills and the people who farm them."));
        assertTrue(MainActivity.isScheduled("23:30~00:30~Late Film~"
                + "A classic thriller to close the day."));

        // The second row is deleted before the list is laid out again.
        film.findViewById(R.id.del_reminder).performClick();
        Screen.idle();
        assertEquals(0, list.getChildCount());
        // Closing the list runs showBell, which finds the file empty and sets the plain icon.
        ShadowDialog.getLatestDialog().dismiss();
        Screen.idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(R.drawable.ic_notifications_none_24dp,
                Screen.drawable(MainActivity.reminderchanger));
    }
}
