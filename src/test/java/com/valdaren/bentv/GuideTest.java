/*
 * Checks with Robolectric that the guide shows one row per programme of the raw resource, in
 * order, with a width that follows the programme's length, and that the main bell's icon reflects
 * whether any reminder key is saved.
 */
package com.valdaren.bentv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private static final String[][] PROGRAMMES = {
            {"Morning News", "06:00 - 07:30"},
            {"Kitchen Table", "07:30 - 08:15"},
            {"Open Country", "13:00 - 14:00"},
            {"Evening Drama", "20:00 - 21:45"},
            {"Late Film", "23:30 - 00:30"}};

    @Test
    public void guideShowsARowPerProgrammeAsWideAsItIsLong() {
        MainActivity activity = Screen.start();
        RecyclerView guide = Screen.guide(activity);

        assertEquals(PROGRAMMES.length, guide.getChildCount());
        for (int i = 0; i < PROGRAMMES.length; i++) {
            View row = guide.getChildAt(i);
            assertEquals(PROGRAMMES[i][0], Screen.text(row, R.id.proname));
            assertEquals(PROGRAMMES[i][1], Screen.text(row, R.id.end_time));
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected widths are one dp per minute: 06:00 to 07:30 is 90 minutes, and 23:30 to
        // 00:30 crosses midnight yet still counts as 60.
        assertEquals(Math.round(90 * density), guide.getChildAt(0).getWidth());
        assertEquals(Math.round(60 * density), guide.getChildAt(4).getWidth());
    }

    @Test
    public void mainBellIsLitOnlyWhenAReminderIsSaved() {
        Screen.start();
        assertEquals(R.drawable.ic_notifications_none_24dp,
                Screen.drawable(MainActivity.reminderchanger));

        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS,
                Context.MODE_PRIVATE).edit().putString("20:00~21:45~Evening Drama~A", "[]").commit();
        // A new activity is started so that onCreate replaces the static bell view and computes
        // its icon again.
        Screen.start();
        assertEquals(R.drawable.ic_notifications_active_24dp,
                Screen.drawable(MainActivity.reminderchanger));
    }
}
