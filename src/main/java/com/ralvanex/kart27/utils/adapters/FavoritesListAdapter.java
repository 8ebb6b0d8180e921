/*
 * Lists favourites, each of which is either a bus line or a stop, told apart by comparing getType
 * with Statics.typeBus. Bus entries show the red line code and name with the bus row icon, and all
 * others show the stop name with the plain row icon. Rows keep their holder in the view tag.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.FavoriteClassifier;

import java.util.List;

public class FavoritesListAdapter extends BaseAdapter {

    private static String TAG = FavoritesListAdapter.class.getName();
    private LayoutInflater inflater = null;
    private List<FavoriteClassifier> stopList;
    private Context context;

    static class ViewHolder {
        ImageView bottom;
        TextView favName;
    }

    public FavoritesListAdapter(Context context, List<FavoriteClassifier> stopList) {

        this.context = context;
        this.stopList = stopList;
        // Calling size here means a null stopList throws in the constructor.
        Log.d(TAG, "SIZE: " + stopList.size());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stopList.size();
    }

    @Override
    public Object getItem(int position) {
        return stopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow each item's hashCode, not its position.
        return stopList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        FavoriteClassifier item = (FavoriteClassifier) getItem(position);

        // For a null item nothing is bound, and convertView is returned as it was given.
        if (item != null) {
            if (convertView == null) {

                v = inflater.inflate(R.layout.list_item_fav, parent, false);
                holder = new ViewHolder();
                holder.favName = (TextView) v.findViewById(R.id.line_bus_text);
                holder.bottom = (ImageView) v.findViewById(R.id.bottom);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // typeBus is a bus line, anything else a stop
            if (item.getType() == Statics.typeBus) {

                holder.favName.setText(
                        Html.fromHtml(
                            "<font color='" + context.getResources().getColor(R.color.bus_line_code_red) + "'>" + item.getBus().getCode() + " " + "</font>"
                                    + "<font color='" + context.getResources().getColor(android.R.color.black) + "'>"
                                    + item.getBus().getName() + "</font>"));

                holder.bottom.setImageResource(R.drawable.ekent_row_bus);

            } else {
                // Concatenating with an empty string writes a null name as the text null.
                holder.favName.setText("" + item.getStop().getName());
                holder.bottom.setImageResource(R.drawable.ekent_row);
            }

        }

        return v;

    }
}
