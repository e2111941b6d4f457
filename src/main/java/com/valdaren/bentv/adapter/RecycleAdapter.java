/*
 * Lays out programme rows whose width in dp equals the programme's length in minutes, and lets the
 * user set a reminder for a programme from a details dialog. The length comes from the HH:mm start
 * and end times, with a wrap past midnight when the end clock time is earlier than the start. The
 * dialog marks its bell active when a saved preference key contains the id start~end~name~desc.
 * Tapping the bell builds a one-item JSON array of notification options, then persists and
 * schedules it through MainActivity, but only if that start time today is not already past.
 */
package com.valdaren.bentv.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdaren.bentv.MainActivity;
import com.valdaren.bentv.R;
import com.valdaren.bentv.model.DataModel;
import com.valdaren.bentv.notify.Options;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.Myholder>{
    /**
     * Backing list, held by reference; rows read items by position and the item count is its size.
     */
    List<DataModel> dataModelArrayList;
    protected static Context context;

   public RecycleAdapter(List<DataModel> dataModelArrayList){
        this.dataModelArrayList = dataModelArrayList;

    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are dropped; onBindViewHolder
        // sets fresh params on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items,null);

        Myholder holder = new Myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Myholder holder, int position) {
        DataModel dataModel = dataModelArrayList.get(position);
        holder.name.setText(dataModel.getName());
        holder.cover_img.setText(dataModel.getPro_type());
        holder.desc.setText(dataModel.getDesc());
        // Both times are expected as HH:mm; they feed the duration, the reminder id and the
        // reminder's hour and minute.
        String start = dataModel.getStart_time();
        String end = dataModel.getEndTime();
        holder.end_time.setText(start + " - " + end);

        //To calculate programme duration using the start and end time.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d1 = null;
        Date d2 = null;
        Date d3 = null;
        Date d4 = null;
        try {
            d1 = format.parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d2 = format.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calculate time difference in milliseconds
        long diff = d2.getTime() - d1.getTime();
        // Negative only when the end clock time is earlier than the start, e.g. 23:30 to 01:15.
        if (diff < 0){
            // Programme runs past midnight
            try {
                // The default lenient parser rolls "24:00" over to midnight of the next day, so d3
                // minus d1 is the time before midnight and d2 minus d4 the time after it; 23:30 to
                // 01:15 gives 30 + 75 = 105 minutes.
                d3 = format.parse("24:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                d4 = format.parse("00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            diff = (d3.getTime() - d1.getTime()) + (d2.getTime() - d4.getTime());
        }

        // Any duration under a day gives 0 here, so time stays equal to diff.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        long time =diff - (diffDays*24*60*60*1000);
        // Whole hours by integer division; any leftover seconds are truncated in the minutes
        // below.
        int hours = (int) (time/(60*60*1000));
        // Minutes left after whole hours. For 1h45m, hours=1 and min=45.
        int min =  (int)(time-(hours*60*60*1000))/(60*1000);

        // Item width in dp equals the programme length in minutes
        int width = (hours*60)+min;

        // This width is still in dp; it is replaced by the pixel value before the params are
        // applied.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Converts dp to pixels with the device density, e.g. 105 dp at density 2.0 becomes 210
        // px.
        int width_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, holder.itemView.getContext().getResources().getDisplayMetrics());

        params.width = width_in_px;
        // Set on every bind because a recycled view otherwise keeps the width of the programme it
        // showed before.
        holder.itemView.setLayoutParams(params);
        holder.itemView.requestLayout();
        holder.start_time.setText(dataModel.getStart_time());

        holder.inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference keys act as the store of saved reminders that this dialog checks.
                final SharedPreferences sharedPref = MainActivity.getSharedPreferences();
                final Dialog dialog = new Dialog(holder.itemView.getContext());
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                // Window features must be requested before setContentView, which is called right
                // after.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                dialog.setContentView(R.layout.guideinfo);
                TextView title = (TextView) dialog.findViewById(R.id.title);
                TextView dialodtitle = (TextView) dialog.findViewById(R.id.dialodtitle);
                TextView describe = (TextView) dialog.findViewById(R.id.describe);
                TextView time_pro = (TextView) dialog.findViewById(R.id.time_pro);
                ImageView procover = (ImageView) dialog.findViewById(R.id.procover);
                ImageView reminder = (ImageView) dialog.findViewById(R.id.reminder);

                // Marquee scrolling only runs while the view is selected and single-line.
                dialodtitle.setSelected(true);
                dialodtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                dialodtitle.setSingleLine(true);

                title.setText(holder.name.getText());
                dialodtitle.setText(holder.name.getText());
                time_pro.setText(holder.end_time.getText());
                describe.setText(holder.desc.getText());
                procover.setImageResource(R.drawable.ic_banner);

                 Map<String,?> keys = sharedPref.getAll();
                // Same id format as the one saved when the bell is tapped and the one rebuilt by
                // ReminderAdapter's delete; changing one breaks the others.
                String keyz = start+"~"+end+"~"+holder.name.getText()+"~"+holder.desc.getText();
                // The match uses contains rather than equals, so any key that holds this id
                // counts; the bell is only switched to active here, never back.
                for(Map.Entry<String,?> entry : keys.entrySet()){
                    String key = entry.getKey(); //Get key of sharedpreference

                    //Iteration thro' saved keys; if any contains this programme's id, we make notification bell to be active
                if (key.contains(keyz)){

                    reminder.setImageResource(R.drawable.ic_notifications_active_24dp);

                }
             }

                reminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hour and minute come from the start text; a start without a colon makes
                        // index 1 throw.
                        String[] items2 = start.split(":");
                        String hour = items2[0];
                        String minute = items2[1];
                        // Today's date with the programme's hour and minute; seconds and
                        // milliseconds are zeroed so the trigger falls on the minute.
                        Calendar reminderTime = Calendar.getInstance();
                        Calendar now = Calendar.getInstance();
                        reminderTime.setTimeInMillis(System.currentTimeMillis());
                        reminderTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        reminderTime.set(Calendar.MINUTE, Integer.parseInt(minute));
                        reminderTime.set(Calendar.SECOND, 0);
                        reminderTime.set(Calendar.MILLISECOND, 0);

                         final String id = start+"~"+end+"~"+holder.name.getText()+"~"+holder.desc.getText();
                         final String title = "BEN TV Reminder";
                         final String messagez = "This Program is starting..."+holder.name.getText()+"...on BEN TV.";
                         final boolean repeat = false;
                         final Uri sound = getAlarmUri();
                         // Stays null if building the options throws a JSONException.
                         JSONArray json = null;
                         JSONObject optionz = null;
                         try {
                             JSONObject options = new JSONObject();
                             options.put("id", id);
                             options.put("title", title);
                             options.put("message", messagez);
                             options.put("repeat", repeat);
                             options.put("sound", sound);
                             options.put("date",reminderTime.getTimeInMillis());
                             json = new JSONArray();
                             json.put( 0, options );
                             // Rewrites the array from its text form, so a freshly parsed copy is
                             // what gets persisted and turned into Options.
                             json = new JSONArray( json.toString() );

                         } catch( JSONException e ) {
                             e.printStackTrace();
                         }
                         optionz=json.optJSONObject(0);
                         Options option = new Options(context).parse(optionz);
                         MainActivity.isScheduled(option.getId());

                         // A start earlier than now is skipped with no toast and no bell change;
                         // at 20:10:30 a 20:10 programme is already skipped, as its date has zero
                         // seconds.
                         if(now.getTimeInMillis() <= option.getDate()) {
                             // Stored under the same id that the dialog's key check and
                             // ReminderAdapter's unpersist rely on.
                             MainActivity.persist(option.getId(),json);
                             MainActivity.add(option, false);
                             // The count is read after the new reminder is added, so it includes
                             // it.
                             String txtz = "You have " +MainActivity.getScheduledIds().length()+ " Reminder/s";
                             Toast toast = Toast.makeText(MainActivity.context, txtz, Toast.LENGTH_LONG);
                             toast.show();
                             reminder.setImageResource(R.drawable.ic_notifications_active_24dp);
                         }
                    }
                });

                // When the dialog closes, the main screen's bell turns active if any preference is
                // stored; it is never reset here.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Map<String,?> keys = MainActivity.getSharedPreferences().getAll();
                        int size = keys.size();
                        if (size > 0){
                            MainActivity.reminderchanger.setImageResource(R.drawable.ic_notifications_active_24dp);
                        }
                        }
                });



                title.setText(holder.name.getText());
                dialog.show();
            }
        });

    }

    /**
     * Divides by the system display density and truncates, e.g. 300 px at density 2.0 gives 150
     * dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Caches the row's views once per inflated row so each bind only sets text and size.
     */
    class Myholder extends RecyclerView.ViewHolder implements SharedPreferences.OnSharedPreferenceChangeListener{
        TextView cover_img,name,desc,start_time,end_time;
        ImageView inform;

        public Myholder(View itemView) {
            super(itemView);
            inform = (ImageView)itemView.findViewById(R.id.infoimage);
            cover_img = (TextView)itemView.findViewById(R.id.cover_img);
            name = (TextView)itemView.findViewById(R.id.proname);
            desc = (TextView)itemView.findViewById(R.id.desc);
            start_time = (TextView)itemView.findViewById(R.id.start_time);
            end_time = (TextView)itemView.findViewById(R.id.end_time);

            // Marquee needs selection and single-line mode to scroll a long name.
            name.setSelected(true);
            name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            name.setSingleLine(true);



        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Map<String,?> keys = MainActivity.getSharedPreferences().getAll();
        }
    }

    /**
     * Falls back from the default alarm sound to the notification sound, then to the ringtone.
     */
    private Uri getAlarmUri() {
        Uri soundUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM);

        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION);

            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_RINGTONE);
            }
        }

        // Can still be null when the device has none of the three defaults.
        return soundUri;
    }

}
