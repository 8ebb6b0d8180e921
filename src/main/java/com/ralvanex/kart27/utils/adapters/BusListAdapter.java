/*
 * Lists the Bus items for a stop. Each row shows the line code in red, then either a time-schedule
 * label or the bus name with its minutes to the stop. getView picks the form by matching the
 * item's data type against the batch string resource. Batch rows hide the minutes layout, and
 * other rows show getTimeToStop. A ViewHolder rides on the row's tag, but its child lookups run
 * again on every call.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.async_image_downloader.ImageLoader;
import com.ralvanex.kart27.utils.models.Bus;

import java.util.List;

public class BusListAdapter extends BaseAdapter {

    private Context context;
    private List<Bus> busList;
    /**
     * Static, so all instances share it, and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;

    /**
     * A single field reassigned on every getView call, not one holder per row.
     */
    private ViewHolder holder;
    private ImageLoader imageLoader;
    private String dpi;

    public BusListAdapter(Context context, List<Bus> busList) {

        this.context = context;
        this.busList = busList;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dpi = Statics.getDensityName(context);

    }

    @Override
    public int getCount() {
        return busList.size();
    }

    @Override
    public Object getItem(int position) {
        return busList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(busList.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A fresh row gets a new holder as its tag. The holder's fields are filled below on every
        // call.
        if (convertView == null) {

            holder = new ViewHolder();
            v = inflater.inflate(R.layout.list_item_buslist_stop_details, parent, false);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final Bus item = busList.get(position);

        // These lookups run for both fresh and recycled rows, so the holder always points at the
        // children of the view being returned.
        holder.line_name = (TextView) v.findViewById(R.id.line_name);
        holder.remaining_min = (TextView) v.findViewById(R.id.remaining_min);
        holder.remaining_min_text = (TextView) v.findViewById(R.id.min_text);

        holder.linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);

        // String.matches treats the resource as a regular expression that must match the whole
        // data type, so regex metacharacters in the resource would change the test.
        if (item.getDataType().matches(context.getResources().getString(R.string.batch))) {
            holder.linearLayout.setVisibility(View.GONE);
            // getColor returns an int, and the concatenation writes it into the font tag in
            // decimal.
            holder.line_name.setText(Html.fromHtml(
                    "<font color='" + context.getResources().getColor(R.color.bus_line_code_red) + "'>" + item.getCode()
                            + " " + "</font>"
                            + "<font color='" + context.getResources().getColor(android.R.color.black) + "'>"
                            + context.getResources().getString(R.string.time_schedule) + "</font>"));
        } else {
            // Shown again explicitly, because a recycled row may have been a batch row with this
            // layout hidden.
            holder.linearLayout.setVisibility(View.VISIBLE);
            // The empty-string prefix turns the value into a String, so setText(CharSequence) is
            // chosen whatever type the getter returns.
            holder.remaining_min.setText("" + item.getTimeToStop());
            holder.line_name.setText(Html.fromHtml(
                    "<font color='" + context.getResources().getColor(R.color.bus_line_code_red) + "'>" + item.getCode()
                            + " " + "</font>"
                            + "<font color='" + context.getResources().getColor(android.R.color.black) + "'>"
                            + item.getName() + "</font>"));
        }

        return v;
    }

    static class ViewHolder {
        TextView line_name;
        TextView remaining_min;
        TextView remaining_min_text;
        LinearLayout linearLayout;
    }

}
