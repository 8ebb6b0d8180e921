/*
 * Shows one page of a stop's bus lines as a grid and lets the user pick lines to filter by. A tap
 * on a cell toggles its line in the process-wide FilterSet and swaps the cell's background between
 * plain and selected. It then hands the whole set to CustomModel, whose listener reacts to the new
 * selection. Taps only count while DataFilterInterface reports true, so nothing can be picked
 * while that state is off.
 */
package com.ralvanex.kart27.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.GridPagesAdapter;
import com.ralvanex.kart27.utils.interfaces.CustomModel;
import com.ralvanex.kart27.utils.interfaces.DataFilterInterface;
import com.ralvanex.kart27.utils.models.BusLines;
import com.ralvanex.kart27.utils.models.FilterSet;

import java.util.ArrayList;
import java.util.Set;

public class SingleGriddyPageFragment extends Fragment implements AdapterView.OnItemClickListener, DataFilterInterface.OnCustomStateListener {
	private ViewHolder holder = new ViewHolder();
	private static String TAG = SingleGriddyPageFragment.class.getName();
	private Context context;
	private  boolean isFirstShown = true;
	private ViewHolderGrid holderGrid = new ViewHolderGrid();
	private boolean arePigeonsFlied = false;

	// grid'in datasını ve görünümünü tutar
	private GridPagesAdapter adapter;
	private ArrayList<BusLines> buses;

	private DataFilterInterface dataInterface;

	public SingleGriddyPageFragment() {

	}

	public static SingleGriddyPageFragment getInstance(Context mCont, ArrayList<BusLines> mBuses) {
		SingleGriddyPageFragment frag = new SingleGriddyPageFragment();
		Bundle args = new Bundle();
		args.putSerializable("bus", mBuses);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		// The list is read back from the arguments stored by getInstance, which the fragment
		// manager keeps when it recreates the fragment.
		buses = (ArrayList<BusLines>) getArguments().getSerializable("bus");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_singlegriddy, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		holder.gridView = (GridView) view.findViewById(R.id.gridview);

		// context is the fragment's activity, set in onCreate.
		adapter = new GridPagesAdapter(context, Statics.fillLines(buses, Statics.maxItemsInGrid));
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(this);

		dataInterface = DataFilterInterface.getInstance();
		dataInterface.setListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gridview:
			// Positions at or past the end of buses are ignored, so grid cells beyond the real
			// lines do nothing; lines with an empty code are skipped the same way below.
			if (position < buses.size()) {
				BusLines line = buses.get(position);
				Log.d(TAG, "CLICKED: " + line.getCode() + " " + dataInterface.getState());
				if (dataInterface.getState()) {
					if (!line.getCode().isEmpty()) {
						// The clicked cell's views are stored before check runs, because check
						// paints holderGrid.image to show the new selection.
						holderGrid.image = (ImageView) view.findViewById(R.id.grid_bg);
						holderGrid.text = (TextView) view.findViewById(R.id.text);

						Set<BusLines> set = check(line);
						CustomModel model = CustomModel.getInstance();
						model.changeState(set);
					}
				} else {
					// When the state is false a tap only clears isFirstShown; nothing is selected
					// and CustomModel is not called.
					if (isFirstShown)
						isFirstShown = false;
				}
			}
			break;

		default:
			break;
		}
	}

	static class ViewHolderGrid {
		TextView text;
		ImageView image;
	}

	static class ViewHolder {
		GridView gridView;
	}

	@Override
	public void stateChanged() {
		// Only logs the new state; onItemClick reads getState itself at each tap.
		Log.d(TAG, "Line 100: " + dataInterface.getState());
	}

	/**
	 * Toggles the line in the shared set and returns that same set. With {A} chosen, tapping A
	 * leaves {} and the plain background; tapping B gives {A, B} and the selected background.
	 * Membership follows the equality BusLines provides.
	 */
	private Set<BusLines> check(BusLines line) {
		Set<BusLines> set = FilterSet.getInstance();

		if (set.contains(line)) {
			set.remove(line);
			holderGrid.image.setImageResource(R.drawable.ekent_gecenhatkutu);
		} else {
			set.add(line);
			holderGrid.image.setImageResource(R.drawable.ekent_gecenhatkutu_secili);
		}
		return set;
	}
}
