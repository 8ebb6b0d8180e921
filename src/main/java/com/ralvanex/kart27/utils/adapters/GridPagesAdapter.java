package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.models.BusLines;

import java.util.List;

/**
 * One page of a stop's line grid: a cell per line with its code. The "-11" padding lines of
 * Statics.fillLines show as empty cells.
 */
public class GridPagesAdapter extends BaseAdapter {

    private List<BusLines> lines;
    private LayoutInflater inflater;

    public GridPagesAdapter(Context context, List<BusLines> lines) {
        this.lines = lines;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.grid_item, parent, false);
        BusLines line = lines.get(position);
        boolean padding = "-11".equals(line.getCode());
        ImageView background = (ImageView) v.findViewById(R.id.grid_bg);
        background.setImageResource(R.drawable.ekent_gecenhatkutu);
        background.setVisibility(padding ? View.INVISIBLE : View.VISIBLE);
        ((TextView) v.findViewById(R.id.text)).setText(padding ? "" : line.getCode());
        return v;
    }
}
