/*
 * Turns a fired reminder alarm into a notification. It rebuilds the options from the intent's JSON
 * extra, posts a notification tagged with the reminder id and number 0, and deletes the saved
 * preferences key unless the options ask to repeat.
 */
package com.valdaren.bentv.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valdaren.bentv.MainActivity;
import com.valdaren.bentv.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a reminder's alarm at the programme's start, posts its notification and, when the
 * reminder does not repeat, removes it from the saved ones.
 */
public class TriggerReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        Options options;
        try {
            // An extra that is not valid JSON is logged and dropped, so nothing is posted and the
            // saved key stays.
            options = new Options(context).parse(
                    new JSONObject(intent.getStringExtra(MainActivity.EXTRA_OPTIONS)));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once a channel with this id exists, creating it again does not change its sound, so
            // the sound of the first reminder to fire stays with the channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(options.getSound(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notifications_active_24dp)
                .setContentTitle(options.getTitle())
                .setContentText(options.getMessage())
                .setSound(options.getSound())
                .setAutoCancel(true);
        // The tag and number must stay in step with MainActivity.cancel, which removes the
        // notification by the same pair.
        manager.notify(options.getId(), 0, builder.build());

        // The app may not be running, so the saved entry is removed through this context.
        if (!options.isRepeat()) {
            context.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).edit()
                    .remove(options.getId()).apply();
        }
    }
}
