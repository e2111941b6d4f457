/*
 * Lists saved reminders and lets the user delete them. Each row shows the reminder's title,
 * message and a "start - end" time text. The delete icon rebuilds the id
 * start~end~title~description from those shown texts, cancels and unpersists that reminder through
 * MainActivity, then removes the row's model from the list and redraws it.
 */
package com.valdaren.bentv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdaren.bentv.MainActivity;
import com.valdaren.bentv.R;
import com.valdaren.bentv.model.ReminderModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.Myholder>{
    protected static Context context;
    List<ReminderModel> dataModelArrayList;

   public ReminderAdapter(List<ReminderModel> dataModelArrayList){
        this.dataModelArrayList = dataModelArrayList;

    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_view,null);
        Myholder holder = new Myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Myholder holder, int position) {
       final ReminderModel dataModel = dataModelArrayList.get(position);
        holder.title.setText(dataModel.getTitle());
        holder.describe.setText(dataModel.getMessage());
        holder.procover.setImageResource(R.drawable.ic_banner);
        // The tag holds the model so the delete handler can remove this row's own item by object.
        holder.itemView.setTag(dataModel);
        String start_time = dataModel.getStart_time();
        String endTime = dataModel.getEndTime();
        // The " - " separator is what convertToArray splits on when the delete handler rebuilds
        // the id.
        holder.time_pro.setText(start_time + " - " + endTime);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    class Myholder extends RecyclerView.ViewHolder{
        TextView title,describe,time_pro,iddump,nofav;
        ImageView procover,del_reminder;

        public Myholder(View itemView) {
            super(itemView);
            procover = (ImageView)itemView.findViewById(R.id.procover);
            del_reminder = (ImageView)itemView.findViewById(R.id.del_reminder);
            title = (TextView)itemView.findViewById(R.id.title);
            describe = (TextView)itemView.findViewById(R.id.describe);
            time_pro = (TextView)itemView.findViewById(R.id.time_pro);
            iddump = (TextView)itemView.findViewById(R.id.iddump);
            nofav = (TextView)itemView.findViewById(R.id.listempty);

            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);

            // Set once per holder; it reads the views' current texts at click time, so it still
            // applies after the holder is rebound to another reminder.
            del_reminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuild the reminder id from the shown start/end time, title and description
                    ArrayList<String> li = convertToArray(time_pro.getText().toString());
                    // Index 0 is the start and index 1 the end; a time text without " - " leaves
                    // one element and get(1) throws.
                    String istart = li.get(0);
                    String iend = li.get(1);
                    // Only matches a stored reminder when all four texts equal the parts it was
                    // saved with.
                    String id = istart+"~"+iend+"~"+title.getText()+"~"+describe.getText();
                    MainActivity.cancel(id);
                    //unpersist
                    MainActivity.unpersist(id);
                    // The row's own model, as getAdapterPosition is NO_POSITION (-1) until relayout.
                    dataModelArrayList.remove(itemView.getTag());
                    // Redraws the whole list, since no position is removed on its own.
                    notifyDataSetChanged();

                    String txtz = "You have " +MainActivity.getScheduledIds().length()+ " Reminder/s";
                    Toast toast = Toast.makeText(MainActivity.context, txtz, Toast.LENGTH_LONG);
                    toast.show();

                    // After the last row is removed, this row's title shows the remaining
                    // scheduled ids as text.
                    if (dataModelArrayList.isEmpty()){
                        title.setText(String.valueOf(MainActivity.getScheduledIds()));
                    }
                }
            });


        }
    }
    /**
     * Splits the shown time text on " - ", so "20:00 - 21:30" gives ["20:00", "21:30"].
     */
    private ArrayList<String> convertToArray(String string) {
        ArrayList<String> stringArray = new ArrayList<String>(Arrays.asList(string.split(" - ")));
        return stringArray;
    }

}
