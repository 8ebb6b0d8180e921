/*
 * Shows a line timetable with one row per Timing, giving weekday, Saturday and Sunday times. Rows
 * whose direction does not match the adapter's direction are blanked, not removed, so getCount
 * still counts them. A single shared holder is refilled on every getView rather than stored in the
 * row's tag.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.models.LineSchedule;

import java.util.List;

public class LineScheduleAdapter extends BaseAdapter {

    private static String TAG = LineScheduleAdapter.class.getName();
    private Context context;
    private List<LineSchedule.Timing> timingsList;
    /**
     * Static, so all instances share it, and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * One holder for all rows. Because it is never stored as a tag, getView looks its views up
     * again every time.
     */
    private ViewHolder holder = new ViewHolder();
    private String direction;

    private static class ViewHolder {
        TextView weekDaysTime;
        TextView saturdaysTime;
        TextView sundayTime;
        TextView weekDaysTimeText;
        TextView saturdayTimeText;
        TextView sundayTimeText;
    }

    public LineScheduleAdapter(Context context, List<LineSchedule.Timing> timingsList, String direction) {
        this.context = context;
        this.timingsList = timingsList;
        this.direction = direction;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
    	// A null list gives zero rows.
    	return timingsList == null ? 0 : timingsList.size();
    }

    @Override
    public Object getItem(int position) {
        return timingsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        LineSchedule.Timing item = (LineSchedule.Timing) getItem(position);
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered.
            v = inflater.inflate(R.layout.schedule_list_item, parent, false);
        }
        // These lookups run on every call, since the holder is shared and is not kept in the tag.
        holder.weekDaysTime = (TextView) v.findViewById(R.id.weekdays_time);
        holder.saturdaysTime = (TextView) v.findViewById(R.id.saturday_time);
        holder.sundayTime = (TextView) v.findViewById(R.id.sunday_time);

        // only timings of the selected direction are shown
        if (item.getDirection().matches(direction)) {
            // direction is used as a regular expression that must match the whole item direction.
            // An empty time still sets an empty string, so a recycled row never keeps its old
            // text.
            if (!item.getWorkTime().isEmpty()) {
                holder.weekDaysTime.setText(item.getWorkTime());
            }
            else
                holder.weekDaysTime.setText("");
            if (!item.getSaturdayTime().isEmpty())
                holder.saturdaysTime.setText(item.getSaturdayTime());
            else
                holder.saturdaysTime.setText("");
            if (!item.getSundayTime().isEmpty()) {
                holder.sundayTime.setText(item.getSundayTime());
            }
            else
                holder.sundayTime.setText("");
        } else {
            // Clearing all three keeps a recycled row from showing the times of a matching row it
            // displayed before.
            holder.weekDaysTime.setText("");
            holder.saturdaysTime.setText("");
            holder.sundayTime.setText("");

        }
        return v;
    }
}
