/*
 * Lists the bus stops nearest the device's position and opens a stop's details on tap, or the
 * search screen from the search icon. onCreate reads a first fix from GPSTracker and registers for
 * later fixes. Both location callbacks only update currentLat and currentLon, so a new fix does
 * not reload the list. Each load, started from onCreateView or by swipe-to-refresh, runs
 * asyncNearestStops, which fetches and parses on a worker thread and builds a fresh adapter on the
 * UI thread. The refresh gesture is wired up only after the first load finishes.
 */
package com.ralvanex.kart27.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.activities.SearchActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.GMSLocationGetter;
import com.ralvanex.kart27.utils.GPSTracker;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.NearestStopsListAdapter;
import com.ralvanex.kart27.utils.customwidgets.dialogs.CustomLoading;
import com.ralvanex.kart27.utils.interfaces.LocationChange;
import com.ralvanex.kart27.utils.models.NearestBusStop;
import com.ralvanex.kart27.utils.parsers.NearestBusStopParser;

import java.util.ArrayList;
import java.util.List;

public class NearestStopsFragment extends Fragment implements AdapterView.OnItemClickListener,
		LocationChange.OnCustomStateListener, GMSLocationGetter.LocationListener,
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private static String TAG = NearestStopsFragment.class.getName();

	private Context context;

	private ViewHolder holder = new ViewHolder();

	private NearestStopsListAdapter adapter;

	private List<NearestBusStop> stops = new ArrayList<NearestBusStop>();

	/**
	 * The coordinates put into each request URL. They are read when a load task is constructed, so
	 * a fix that arrives during a load applies to the next refresh.
	 */
	private Double currentLat, currentLon;

	private GPSTracker tracker;

	/**
	 * The latest load task; loadNearestStops overwrites it on every load.
	 */
	private asyncNearestStops task;

	private NearestBusStopParser parser;

	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute, which AsyncTask runs
	 * on the UI thread after doInBackground returns, so the adapter gets the parsed list.
	 */
	private List<NearestBusStop> nodesList = new ArrayList<NearestBusStop>();

	private List<NearestBusStop> radarPoints = new ArrayList<NearestBusStop>();

	public NearestStopsFragment() {
	}

	/**
	 * The context is the fragment's activity: onCreate sets it, also when the system restores the
	 * fragment, before the tracker, the tasks and the click handlers read it. The arguments bundle
	 * is always empty.
	 */
	public static NearestStopsFragment getInstance(Context c) {
		NearestStopsFragment fragment = new NearestStopsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		tracker = new GPSTracker(context);
		currentLat = tracker.getLatitude();
		currentLon = tracker.getLongitude();
		// GPSTracker hands each new fix to this listener through stateChanged.
		LocationChange.getInstance().setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_nearest_stops,
				container, false);
		holder.listView = (ListView) rootView.findViewById(R.id.nearest_list);
		holder.swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swiperefresh);
		holder.searchView = (ImageView) rootView.findViewById(R.id.search);

		holder.listView.setOnItemClickListener(this);
		holder.searchView.setOnClickListener(this);

		loadNearestStops();

		return rootView;
	}

	private void loadNearestStops() {
		// Shows the spinner at once; onPostExecute turns it off when the results are in.
		holder.swipeRefresh.setRefreshing(true);
		task = new asyncNearestStops(holder.listView, context);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor, so
		// the thread pool lets this load run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Sets this fragment as the refresh listener and, from Honeycomb on, sets the spinner's colour
	 * cycle. onPostExecute calls it after every load, so later calls set the same listener and
	 * colours again.
	 */
	private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
		refreshLayout.setOnRefreshListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			refreshLayout.setColorSchemeColors(
					context.getResources().getColor(R.color.swipe_1),
					context.getResources().getColor(R.color.swipe_4), context
							.getResources().getColor(R.color.swipe_1),
					context.getResources().getColor(R.color.swipe_4));
	}

	public class asyncNearestStops extends AsyncTask<Void, Void, Void> {

		private String url;

		private ListView listView;

		private Context context;

		private CustomLoading loading;

		/**
		 * The URL is fixed here from the coordinates at construction time: for lat 41.0 and lon
		 * 29.0 the base string gets "41.0,29.0" appended.
		 */
		public asyncNearestStops(ListView listView, Context context) {
			this.listView = listView;
			this.url = context.getResources().getString(
					R.string.nearest_bus_stops_url)
					+ String.valueOf(currentLat) + ","
					+ String.valueOf(currentLon);
			this.context = context;
			this.loading = CustomLoading.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			parser = new NearestBusStopParser(url, Statics.header(context),
					Statics.token(context));
			nodesList = parser.getNearestBusStops();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Each load builds a new adapter over the parsed list, and onItemClick reads items
			// from this adapter, so list positions match what is shown.
			adapter = new NearestStopsListAdapter(context, nodesList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			onCreateSwipeToRefresh(holder.swipeRefresh);
			holder.swipeRefresh.setRefreshing(false);
			loading.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter set by the last finished load.
		NearestBusStop item = (NearestBusStop) adapter.getItem(position);
		Intent stopDetailsIntent = new Intent(context, StopDetailActivity.class);
		stopDetailsIntent.putExtra("stopInfo", item);
		startActivity(stopDetailsIntent);
	}

	@Override
	public void onReceiveLocation(Location location) {
		// A null location leaves the previous coordinates in place.
		if (location != null) {
			currentLat = location.getLatitude();
			currentLon = location.getLongitude();
		}
	}

	@Override
	public void stateChanged(double lat, double lon) {
		currentLat = lat;
		currentLon = lon;
	}

	@Override
	public void onRefresh() {
		loadNearestStops();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent searchInt = new Intent(context, SearchActivity.class);
			startActivity(searchInt);
			break;

		default:
			break;
		}
	}

	static class ViewHolder {

		ListView listView;

		SwipeRefreshLayout swipeRefresh;

		ImageView searchView;

	}
}
