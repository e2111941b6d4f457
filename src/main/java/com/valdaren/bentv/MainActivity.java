/*
 * Loads the day's programme guide from a raw JSON resource into a horizontal list, and keeps each
 * reminder as one key of a private preferences file plus a wake-up alarm whose broadcast goes to
 * TriggerReceiver. onCreate must run first, because it stores the application context and the bell
 * view in the static fields that every static helper here reads. The main bell's icon is
 * recomputed from whether the file holds any key, both at start and whenever the reminder list
 * closes. The alarm, the saved key and the posted notification all share one id, so cancel can
 * find all three from it.
 */
package com.valdaren.bentv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdaren.bentv.adapter.RecycleAdapter;
import com.valdaren.bentv.adapter.ReminderAdapter;
import com.valdaren.bentv.model.DataModel;
import com.valdaren.bentv.model.ReminderModel;
import com.valdaren.bentv.notify.Options;
import com.valdaren.bentv.notify.TriggerReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the day's programme guide and the main bell, and keeps the saved reminders that the
 * adapters reach through its static members: one entry of a private preferences file a
 * reminder, keyed by its id start~end~name~desc.
 */
public class MainActivity extends Activity {
    /**
     * Name of the preferences file; TriggerReceiver opens the same name to remove a reminder once
     * it has fired.
     */
    public static final String PREFS = "reminders";
    public static final String EXTRA_OPTIONS = "options";

    /**
     * Set in onCreate; the static helpers below call methods on it, so calling them before any
     * activity has been created throws.
     */
    public static Context context;
    public static ImageView reminderchanger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        reminderchanger = (ImageView) findViewById(R.id.reminderchanger);
        showBell();

        RecyclerView guide = new RecyclerView(this);
        guide.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        guide.setAdapter(new RecycleAdapter(readGuide()));
        ((FrameLayout) findViewById(R.id.guide)).addView(guide);

        reminderchanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReminders();
            }
        });
    }

    private List<DataModel> readGuide() {
        List<DataModel> programmes = new ArrayList<>();
        try (InputStream in = getResources().openRawResource(R.raw.guide)) {
            // The \\A delimiter matches only at the start of the input, so next() returns the
            // whole resource as one token.
            JSONArray guide = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < guide.length(); i++) {
                JSONObject programme = guide.getJSONObject(i);
                // getString throws JSONException when any of the five keys is missing, and that
                // ends in the IllegalStateException below.
                programmes.add(new DataModel(programme.getString("name"),
                        programme.getString("pro_type"), programme.getString("desc"),
                        programme.getString("start_time"), programme.getString("end_time")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The guide in res/raw cannot be read", e);
        }
        return programmes;
    }

    /**
     * Lists the saved reminders; when the list closes, the main bell shows whether any is left.
     */
    private void showReminders() {
        List<ReminderModel> reminders = new ArrayList<>();
        JSONArray ids = getScheduledIds();
        for (int i = 0; i < ids.length(); i++) {
            // The limit of 4 keeps any '~' inside the description in the last part; a key with
            // fewer than three '~' leaves the array too short, and indexing parts[3] throws.
            String[] parts = ids.optString(i).split("~", 4);
            reminders.add(new ReminderModel(parts[0], parts[1], parts[2], parts[3]));
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ReminderAdapter(reminders));

        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.reminders);
        dialog.setContentView(list);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Rows may have been deleted while the list was open, so the bell is recomputed
                // from the file when it closes.
                showBell();
            }
        });
        dialog.show();
    }

    private static void showBell() {
        // Only the presence of keys matters, not their values: an empty file shows the plain bell,
        // and one or more keys show the active one.
        reminderchanger.setImageResource(getSharedPreferences().getAll().isEmpty()
                ? R.drawable.ic_notifications_none_24dp : R.drawable.ic_notifications_active_24dp);
    }

    public static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isScheduled(String id) {
        return getSharedPreferences().contains(id);
    }

    public static void persist(String id, JSONArray json) {
        getSharedPreferences().edit().putString(id, json.toString()).apply();
    }

    public static void unpersist(String id) {
        getSharedPreferences().edit().remove(id).apply();
    }

    public static JSONArray getScheduledIds() {
        // The order follows the key set of getAll, so callers cannot rely on the order in which
        // reminders were saved.
        return new JSONArray(getSharedPreferences().getAll().keySet());
    }

    /**
     * Sets the reminder's alarm at its date. The adapter passes update as false; an alarm of the
     * same id is replaced either way, as its PendingIntent is the same.
     */
    public static void add(Options options, boolean update) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, options.getDate(),
                trigger(options.getId(), options.toString()));
    }

    /**
     * Cancels the reminder's alarm and any notification it has shown.
     */
    public static void cancel(String id) {
        // Passing null options still yields the same PendingIntent, because extras are ignored
        // when intents are matched; only the action id tells reminders apart.
        PendingIntent trigger = trigger(id, null);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(trigger);
        // Cancelling the PendingIntent as well stops it from being sent later; the notification is
        // removed by the same tag and number 0 that TriggerReceiver posts it with.
        trigger.cancel();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, 0);
    }

    private static PendingIntent trigger(String id, String options) {
        // The id is set as the action because every reminder uses request code 0; without a
        // distinct action, all reminders would share one PendingIntent and replace each other.
        Intent intent = new Intent(context, TriggerReceiver.class).setAction(id)
                .putExtra(EXTRA_OPTIONS, options);
        // FLAG_UPDATE_CURRENT writes the new extras into an existing PendingIntent of the same id,
        // so rescheduling carries the latest options.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
