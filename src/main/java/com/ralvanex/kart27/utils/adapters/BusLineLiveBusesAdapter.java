/*
 * Shows the stops of one bus line as list rows: each row has the item's name, a nearest marker
 * when the item is the very object passed as near, a strip of property icons, and a status icon in
 * the hebelek view. The constructor computes index once from busList and near through
 * Statics.findIndex. setThereItComes compares that index with each row's position to pick the
 * coming or passed icon for items that have a bus status. Rows keep their child views in a
 * ViewHolder stored as the view's tag, so a recycled row skips the lookups.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.async_image_downloader.ImageLoader;
import com.ralvanex.kart27.utils.models.BusLineBuses;

import java.util.List;

public class BusLineLiveBusesAdapter extends BaseAdapter implements View.OnClickListener {

    private static String TAG = BusLineLiveBusesAdapter.class.getName();
    private Context context;
    private List<BusLineBuses> busList;
    /**
     * Because inflater is static, all instances share it, and each new adapter replaces it with
     * one from its own context.
     */
    private static LayoutInflater inflater = null;
    private BusLineBuses near;
    /**
     * Set once in the constructor, so later changes to busList or near do not update it.
     */
    private int index;
    public BusLineLiveBusesAdapter(Context context, List<BusLineBuses> busList, BusLineBuses near) {

        this.busList = busList;
        this.context = context;
        this.near = near;
        // index has to be ready before the first getView, because setThereItComes reads it for
        // every row.
        index = Statics.findIndex(busList, near);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
        // The density name that getView inserts into every property icon url.
        dpi = Statics.getDensityName(context);
    }

    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder holder;
    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so rows do not act as selectable list items. The only listener
        // attached to a row is the one on propertyLayout.
        return false;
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

    private ImageLoader imageLoader;
    private String dpi;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        final BusLineBuses item = (BusLineBuses) getItem(position);
        // Only a freshly inflated row needs its children looked up. A recycled row brings back the
        // ViewHolder it was tagged with.
        if (convertView == null) {

            v = inflater.inflate(R.layout.bus_line_stop_item, parent, false);
            holder = new ViewHolder();
            holder.propertyLayout = (RelativeLayout) v.findViewById(R.id.propertyLayout);
            holder.near_text = (TextView) v.findViewById(R.id.near_text);
            holder.hebelek = (ImageView) v.findViewById(R.id.hebelek);
            holder.nearestLayout = (LinearLayout) v.findViewById(R.id.nearestLayout);
            holder.lineName = (TextView) v.findViewById(R.id.line_name);
            holder.transferLayout = (LinearLayout) v.findViewById(R.id.transferLay);
            holder.transferText = (TextView) v.findViewById(R.id.transferText);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        holder.propertyLayout.setOnClickListener(BusLineLiveBusesAdapter.this);

        holder.lineName.setText(item.getName());

        // This test compares references, so only the exact object passed as near shows
        // nearestLayout. An equal but distinct object stays hidden.
        holder.nearestLayout.setVisibility(item == near ? View.VISIBLE
                : View.GONE);

        if (item.getProperties().isEmpty()) {

            holder.transferText.setVisibility(View.GONE);
            holder.transferLayout.setVisibility(View.GONE);
            // Clearing here and in the other branch matters because a recycled row may still hold
            // the icons of the item it showed before.
            holder.transferLayout.removeAllViews();
        } else {
            holder.transferText.setVisibility(View.VISIBLE);
            holder.transferLayout.setVisibility(View.VISIBLE);
            holder.transferLayout.removeAllViews();
            int i = 0;
            // Each key must contain a slash, or lastIndexOf returns -1 and substring(0, -1)
            // throws. For example, the key a/b/icon.png with dpi xhdpi becomes a/b/xhdpi/icon.png.
            for (String key : item.getProperties()) {
                // insert the density folder before the file name
                String url = key.substring(0, key.lastIndexOf("/")) + "/" + dpi + key.substring(key.lastIndexOf("/"), key.length());
                ImageView property_img = new ImageView(context);
                // Ids run 0, 1, 2 within each row, so the same ids repeat in other rows.
                property_img.setId(i);
                property_img.setVisibility(View.VISIBLE);
                property_img.setPadding(0, 0, 5, 0);
                imageLoader.DisplayImage(url, property_img);
                holder.transferLayout.addView(property_img);


                i++;

            }
        }

        // Each row's icon gets its own copy of params, so setting one row's margins moves no
        // other row. Both branches set them, or a recycled row would keep row 0's 20 top margin.
        if (position == 0) {
            params.setMargins(0, 20, 0, 0);
            holder.hebelek.setLayoutParams(new RelativeLayout.LayoutParams(params));
        } else {
            params.setMargins(0, 0, 0, 0);
            holder.hebelek.setLayoutParams(new RelativeLayout.LayoutParams(params));
        }
        if (position != busList.size()) {
            setThereItComes(holder.hebelek, item, position, index);
        } else {
            holder.hebelek.setImageResource(R.drawable.ekent_durak);
        }
        return v;
    }
    /**
     * A field initialiser runs before the constructor body, so params exists even though it is
     * declared below getView. getView changes its margins before each copy.
     */
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Holds the child views of a bus_line_stop_item row, so that findViewById runs once per
     * inflated row.
     */
    static class ViewHolder {
        ImageView metrobus;
        TextView metrobus_access;
        TextView near_text;
        LinearLayout transferLayout;
        RelativeLayout propertyLayout;
        TextView transferText;
        ImageView hebelek;
        LinearLayout nearestLayout;
        TextView lineName;

    }
    /**
     * An item with a non-empty bus status gets the coming icon when index >= position and the
     * passed icon otherwise. With index 3, position 2 is coming and position 5 is passed. An item
     * with no status gets the end-stop icon on the last row and the plain stop icon elsewhere.
     */
    private void setThereItComes(ImageView holder, BusLineBuses item, int position, int index) {
        if (!item.getBusStatus().isEmpty()) {
            if (index >= position) {
                Log.d(TAG, "BUSES FOR BUS LINE set for INDEX: " + index + " POSITION " + position + " " + item.getName());
                holder.setImageResource(R.drawable.ekent_comingbus);
            } else {
                holder.setImageResource(R.drawable.ekent_passedbus);
            }
        } else {
            if (position == busList.size() - 1) {
                holder.setImageResource(R.drawable.ekent_sondurak);
            } else {
                holder.setImageResource(R.drawable.ekent_durak);
            }
        }

    }

    /**
     * Returns the index computed in the constructor from busList and near.
     */
    public int getIndex() {
        return index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.propertyLayout: {



                break;
            }
        }
    }
}
