package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.NearestBusStop;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the nearest stops: name, direction description and distance.
 */
public class NearestStopsListAdapter extends BaseAdapter {

    private List<NearestBusStop> stops;
    private LayoutInflater inflater;

    public NearestStopsListAdapter(Context context, List<NearestBusStop> stops) {
        this.stops = stops;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        return stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(stops.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.list_item_nearest, parent, false);
        NearestBusStop stop = stops.get(position);
        ((TextView) v.findViewById(R.id.stop_name)).setText(stop.getName());
        ((TextView) v.findViewById(R.id.stop_direction)).setText(stop.getDirectionDescription());
        // The distance comes in kilometres, shown in metres or as "1,2 km" like the map's.
        ((TextView) v.findViewById(R.id.stop_distance)).setText(
                Statics.convertDistance(new DecimalFormat("#").format(stop.getDistance() * 1000)));
        return v;
    }
}
