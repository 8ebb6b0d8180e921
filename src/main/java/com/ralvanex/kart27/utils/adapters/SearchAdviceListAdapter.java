/*
 * Lists search suggestions, each a bus stop or a bus line, picked by matching getType against
 * string resources. Stops show their name, and lines show the red code followed by the name. Row
 * backgrounds alternate by position, and views are reused through a ViewHolder tag.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.models.SearchAdvice;

import java.util.List;

public class SearchAdviceListAdapter extends BaseAdapter {

    private Context context;
    private List<SearchAdvice> searchAdviceList;
    private static LayoutInflater inflater = null;

    public SearchAdviceListAdapter(Context ctx, List<SearchAdvice> list) {
        this.context = ctx;
        this.searchAdviceList = list;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return searchAdviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchAdviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from getId through Long.valueOf.
        return Long.valueOf(searchAdviceList.get(position).getId());
    }
    /**
     * A single field reassigned on every getView call.
     */
    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;

            if (convertView == null) {

                v = inflater.inflate(R.layout.list_item_search, parent, false);
                holder = new ViewHolder();
                holder.search_item_text = (TextView) v.findViewById(R.id.search_item_text);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            SearchAdvice item = searchAdviceList.get(position);

            // The two checks are independent. If a type matches neither resource, the text is left
            // unchanged, which on a recycled row means the previous item's text.
            if (item.getType().matches(context.getResources().getString(R.string.type_busstop))) {
                holder.search_item_text.setText(item.getName());
            }

            if (item.getType().matches(context.getResources().getString(R.string.type_busline))) {
                holder.search_item_text.setText(Html.fromHtml(
                        "<font color='" + context.getResources().getColor(R.color.bus_line_code_red) + "'>" + item.getCode()
                                + " " + "</font>"
                                + "<font color='" + context.getResources().getColor(R.color.general_text_color) + "'>"
                                + item.getName() + "</font>"));
            }


        // Odd positions get the list background colour and even ones white, so 0 is white, 1 is
        // tinted and 2 is white. It is set on every call so that a recycled row takes the colour
        // of its new position.
        if (position % 2 == 1) {
            v.setBackgroundColor(parent.getResources().getColor(R.color.main_list_background_color));
        } else {
            v.setBackgroundColor(parent.getResources().getColor(android.R.color.white));
        }

        return v;
    }

    static class ViewHolder {
        TextView search_item_text;
    }


}
