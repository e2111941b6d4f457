package com.valdaren.bentv.notify;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * A reminder's settings as the guide's bell builds them: id, title, message, repeat, sound and
 * date (the start time in milliseconds).
 */
public class Options {
    private JSONObject options = new JSONObject();

    public Options(Context context) {
        // The adapters hand in their static context, which is never set, so none is kept.
    }

    /**
     * Keeps this object itself, so later changes to it show through the getters.
     */
    public Options parse(JSONObject options) {
        this.options = options;
        return this;
    }

    public String getId() {
        return options.optString("id");
    }

    public String getTitle() {
        return options.optString("title");
    }

    public String getMessage() {
        return options.optString("message");
    }

    public boolean isRepeat() {
        return options.optBoolean("repeat");
    }

    public long getDate() {
        // A missing date reads as 0, a past time, so the alarm fires at once.
        return options.optLong("date");
    }

    /**
     * The sound's uri, or null when the reminder has none.
     */
    public Uri getSound() {
        // The null fallback makes a missing key give null rather than an empty string.
        String sound = options.optString("sound", null);
        return sound == null ? null : Uri.parse(sound);
    }

    /**
     * The JSON the options were parsed from, as the alarm's intent carries it.
     */
    @Override
    public String toString() {
        return options.toString();
    }
}
