/*
 * Supplies Google Maps marker info windows. Each window is a freshly inflated layout showing the
 * marker title as the stop name and, when the snippet is set, a distance. getInfoWindow builds the
 * view and keeps it in contents, and getInfoContents hands back that same view.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;

import java.text.DecimalFormat;

public class CustomMapInfoWithArrow implements GoogleMap.InfoWindowAdapter {

    private Context context;
    /**
     * One holder, repointed at the children of each new inflation.
     */
    private ViewHolder holder = new ViewHolder();
    private View contents;
    private LayoutInflater inflater;
    public CustomMapInfoWithArrow(Context context) {
        this.context = context;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated with no parent, so every call gives a new view.
        contents = inflater.inflate(R.layout.custom_marker_layout_withdirection, null);

        holder.name = (TextView) contents.findViewById(R.id.stop_name);
        holder.distance = (TextView) contents.findViewById(R.id.stop_distance);

        holder.name.setText(marker.getTitle());
        // The snippet is parsed as kilometres and formatted as whole metres, so 0.25 shows as 250.
        // Exactly 0 gives an empty string. A non-numeric snippet makes Double.valueOf throw
        // NumberFormatException.
        if (marker.getSnippet() != null) {
            // snippet holds the distance in kilometres
            String distance = Double.valueOf(marker.getSnippet()) == 0
                    ? ""
                    : new DecimalFormat("#").format(Double.valueOf(marker.getSnippet()) * 1000);
            holder.distance.setText(Statics.convertDistance(distance));
        }
        return contents;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The Maps API calls this only when getInfoWindow returns null, and the getInfoWindow here
        // always returns an inflated view.
        return contents;
    }

    static class ViewHolder {
        TextView name;
        TextView distance;
    }
}
