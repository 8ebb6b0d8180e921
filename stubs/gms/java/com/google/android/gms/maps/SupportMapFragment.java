// Stand-in for the map fragment (plain replacement, since the real library is not served here).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shows a plain light-coloured view in place of map tiles and hands out its GoogleMap. */
public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = 0xFFE8E6E1;

    private final GoogleMap map = new GoogleMap(this);

    public SupportMapFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        map.onAttached();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        return view;
    }

    @Override
    public void onDestroy() {
        map.onDestroyed();
        super.onDestroy();
    }

    public GoogleMap getMap() {
        return map;
    }
}
