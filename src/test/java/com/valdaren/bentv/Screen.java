package com.valdaren.bentv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * What the tests share: a time zone in which it is noon now, whatever the real time, and the
 * guide's views as the app shows them.
 */
final class Screen {
    private static final long HOUR = 60 * 60 * 1000;
    private static final TimeZone REAL = TimeZone.getDefault();

    /** From here 06:00 has passed and 20:00 is still to come today. */
    static void atNoon() {
        // Milliseconds since midnight UTC; an offset of noon minus that makes local time noon. At
        // 15:00 UTC the offset is -3 h; it always lies within 12 h either way and fits an int.
        long timeOfDay = System.currentTimeMillis() % (24 * HOUR);
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - timeOfDay), "Noon"));
    }

    static void realTimeZone() {
        TimeZone.setDefault(REAL);
    }

    static MainActivity start() {
        // setup runs create, start and resume; idle then runs what they posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView guide(MainActivity activity) {
        return (RecyclerView) ((FrameLayout) activity.findViewById(R.id.guide)).getChildAt(0);
    }

    /** The list's row whose view of this id shows the name. */
    static View row(RecyclerView list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Only rows laid out count.
        throw new AssertionError("no row for " + name);
    }

    /** Taps the guide row's info button and returns the dialog it opens. */
    static Dialog info(MainActivity activity, String name) {
        row(guide(activity), R.id.proname, name).findViewById(R.id.infoimage).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int drawable(ImageView view) {
        // The resource the drawable was made from, compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
