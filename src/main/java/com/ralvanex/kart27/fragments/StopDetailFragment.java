/*
 * Shows one bus stop: its name, a favorite button, a paged grid of the lines that serve it and a
 * list of the buses due there. Two AsyncTasks fetch the lines and the buses over the network at
 * the same time. While the bus task is pending DataFilterInterface is off, so grid taps are
 * ignored; it is turned on once the list is shown. After that each grid tap changes FilterSet, and
 * CustomModel calls stateChanged, which narrows the list to buses whose code is chosen or shows
 * all of them when none is. The favorite button toggles the stop's JSON form in a list kept in
 * shared preferences.
 */
package com.ralvanex.kart27.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.activities.BusDetailsActivity;
import com.ralvanex.kart27.activities.ScheduleActivity;
import com.ralvanex.kart27.utils.SharedPreferencesObjects;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.BusListAdapter;
import com.ralvanex.kart27.utils.adapters.SectionsPagerAdapter;
import com.ralvanex.kart27.utils.customwidgets.CirclePageIndicator;
import com.ralvanex.kart27.utils.customwidgets.WrapContentHeightViewPager;
import com.ralvanex.kart27.utils.customwidgets.dialogs.CustomLoading;
import com.ralvanex.kart27.utils.interfaces.CustomModel;
import com.ralvanex.kart27.utils.interfaces.DataFilterInterface;
import com.ralvanex.kart27.utils.interfaces.FavoriteButtonInterface;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.BusLines;
import com.ralvanex.kart27.utils.models.FilterSet;
import com.ralvanex.kart27.utils.models.NearestBusStop;
import com.ralvanex.kart27.utils.parsers.BusLinesParser;
import com.ralvanex.kart27.utils.parsers.BusesParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StopDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, CustomModel.OnCustomStateListener {
	private static String TAG = StopDetailFragment.class.getName();
	private Context context;

	private ViewHolder holder = new ViewHolder();

	// Bundle bundan gelen stopinfo bilgileri (yakındaki duraktan)
	private Bundle bundle;
	// handler: sharedprefte olan ui etkileyen işlemleri yapmak için
	private Handler handler = new Handler();

	// otobüsleri çekmek için gerekli işlemler
	private asyncBuses buses;
	/**
	 * Parser and result are written by asyncBuses in the background and read on the main thread in
	 * onPostExecute and stateChanged; busList holds the full, unfiltered list, since filtered
	 * lists go only into new adapters.
	 */
	private BusesParser busesParser;
	private ArrayList<Bus> busList;
	/**
	 * Adapter currently on the list; it may hold a filtered subset, so onItemClick positions refer
	 * to it, not to busList.
	 */
	private BusListAdapter busListAdapter;

	// otobüs satırları için gerekli işlemler
	private asyncBusLines busLines;
	private BusLinesParser busLinesParser;
	private SectionsPagerAdapter gridAdapter;

	private String storedFavorites;
	private SharedPreferencesObjects sharedPrefs;
	/**
	 * Whether the stop is among the stored favorites; addToFavs reads it to pick add or remove.
	 */
	private boolean isSaved;
	private NearestBusStop stop;
	/**
	 * JSON strings of the favorite stops; starts empty and is replaced by the stored list in
	 * ifStopFaved.
	 */
	private List<String> favoriteStopStringList = new LinkedList<String>(); // remove,
	                                                                       // add
	                                                                       // durağı
	private boolean isListFilled = false;

	// grid views click listenerı eklendiği için
	private DataFilterInterface dataInterface;

	public StopDetailFragment() {

	}

	/**
	 * stopInfo becomes the fragment's arguments, which the system keeps when it restores the
	 * fragment; the context is the fragment's activity, set in onCreate, and a restored fragment
	 * posts to a handler of its own.
	 */
	public static StopDetailFragment getInstance(Context mCont, Bundle stopInfo, Handler mHandler) {
		StopDetailFragment frag = new StopDetailFragment();

		frag.handler = mHandler;

		frag.setArguments(stopInfo);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		bundle = getArguments();

		if (bundle != null)
			stop = (NearestBusStop) bundle.getSerializable("stopInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stop_detail, container, false);

		holder.pager = (WrapContentHeightViewPager) view.findViewById(R.id.pager);
		holder.tiles = (CirclePageIndicator) view.findViewById(R.id.titles);
		holder.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
		holder.lineList = (ListView) view.findViewById(R.id.lineList);
		holder.addFav = (ImageButton) view.findViewById(R.id.addFav);
		holder.stopName = (TextView) view.findViewById(R.id.stop_name);

		holder.lineList.setOnItemClickListener(this);
		holder.swipeRefresh.setOnRefreshListener(this);
		holder.addFav.setOnClickListener(this);

		// New tasks are built for every created view, since an AsyncTask instance can run only
		// once; building asyncBuses also switches DataFilterInterface off.
		busLines = new asyncBusLines(stop, context, holder.tiles);
		buses = new asyncBuses(stop, context);

		// From Honeycomb on, execute() runs tasks one after another on a single thread, so the
		// thread pool is used to load lines and buses side by side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			busLines.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			buses.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			busLines.execute();
			buses.execute();
		}

		// grid views click listenerı değişimi için custom modelin set edilmesi
		CustomModel.getInstance().setListener(this);
		// A new screen starts with no line chosen; the set is shared by the whole process.
		FilterSet.getInstance().clear();

		// The favorite check is posted to the handler, so the icon may change after the view has
		// been returned.
		ifStopFaved();
		holder.stopName.setText(stop.getName());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load that finishes after the screen is gone is dropped; the line pages need a fragment
		// that is still attached.
		busLines.cancel(true);
		buses.cancel(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addFav:
			addToFavs();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After filtering, the adapter holds only the chosen buses, so the position is looked up
		// in it, not in busList.
		Bus bus = (Bus) busListAdapter.getItem(position);

		// matches treats the resource string as a regular expression that must cover the whole
		// data type. Buses of that type open the schedule, which needs at least one direction
		// because the first one is passed; every other bus opens the detail screen.
		if (!bus.getDataType().matches(context.getResources().getString(R.string.batch))) {
			Intent busDetailIntent = new Intent(context, BusDetailsActivity.class);
			// super: serializable: allows to pass class as OBJECT
			busDetailIntent.putExtra("busInfo", bus);
			startActivity(busDetailIntent);
		} else {
			Intent scheduleIntent = new Intent(context, ScheduleActivity.class);
			scheduleIntent.putExtra("busInfo", bus);
			scheduleIntent.putExtra("direction", bus.getDirections().get(0));
			scheduleIntent.putExtra("showType", Statics.typeNotFirstShow);
			startActivity(scheduleIntent);
		}
	}

	private void ifStopFaved() {
		sharedPrefs = new SharedPreferencesObjects(context, handler);
		// When nothing is stored, or the stored string yields no entries, the runnable changes
		// nothing: isSaved stays false and the button keeps the icon from the layout. A stop
		// counts as saved only if its JSON form equals a stored entry exactly.
		handler.post(new Runnable() {
			@Override
			public void run() {
				storedFavorites = Statics.isAtSharedPrefs(Statics.getResource(context, R.string.fav_stop_string_shared_pref), sharedPrefs);
				if (!storedFavorites.isEmpty()) {
					favoriteStopStringList = Statics.getFavorite(storedFavorites);

					if (!favoriteStopStringList.isEmpty()) {
						if (favoriteStopStringList.contains(Statics.convertFavoriteStopToJSON(stop))) {
							isSaved = true;
							holder.addFav.setImageResource(R.drawable.ekent_favori);
						} else {
							isSaved = false;
							holder.addFav.setImageResource(R.drawable.ekent_favoriyeekle);
						}
					}
				}
			}
		});
	}

	/**
	 * Toggles the stop and writes the whole list back. Example: stored [X], stop S not saved: the
	 * list becomes [X, S] and the icon turns to favorite; a second tap removes S and writes [X].
	 * FavoriteButtonInterface is told either way so its listener can react.
	 */
	private void addToFavs() {
		if (!isSaved) {
			favoriteStopStringList.add(Statics.convertFavoriteStopToJSON(stop));
			sharedPrefs.writeToSharedPrefs(Statics.getResource(context, R.string.fav_stop_string_shared_pref), Statics.listToWritableString(favoriteStopStringList));
			isSaved = true;
			holder.addFav.setImageResource(R.drawable.ekent_favori);
			Toast.makeText(context, Statics.getResource(context, R.string.added_to_favs), Toast.LENGTH_LONG).show();
		} else {
			favoriteStopStringList.remove(Statics.convertFavoriteStopToJSON(stop));
			sharedPrefs.writeToSharedPrefs(Statics.getResource(context, R.string.fav_stop_string_shared_pref), Statics.listToWritableString(favoriteStopStringList));
			isSaved = false;
			holder.addFav.setImageResource(R.drawable.ekent_favoriyeekle);
			Toast.makeText(context, Statics.getResource(context, R.string.removed_from_favs), Toast.LENGTH_LONG).show();
		}
		FavoriteButtonInterface.getInstance().changeState();
	}

	@Override
	public void onRefresh() {
		// A pull before the first bus load has finished starts nothing. A new task is needed
		// because a finished AsyncTask can't be executed again.
		if (isListFilled) {
			buses = new asyncBuses(stop, context);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				buses.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				buses.execute();
			}
		}
	}

	/**
	 * Run after each bus load; it sets the listener again, and the colors only from Honeycomb on.
	 */
	private void onCreateSwipeToRefresh(SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout.setOnRefreshListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.swipe_1), context.getResources().getColor(R.color.swipe_4),
					context.getResources().getColor(R.color.swipe_1), context.getResources().getColor(R.color.swipe_4));
		}
	}

	// set yapıyor arayüze
	public class asyncBuses extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private NearestBusStop nearestBusStop;

		public asyncBuses(NearestBusStop aNearestBusStop, Context aContext) {
			nearestBusStop = aNearestBusStop;
			mContext = aContext;

			// Building the task switches grid selection off until onPostExecute turns it back on,
			// so taps can't filter a list that is about to be replaced.
			dataInterface = DataFilterInterface.getInstance();
			dataInterface.changeState(false);
			dataInterface.setmState(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			holder.swipeRefresh.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The URL is the by-id base, the stop id and the buses suffix; the network call runs
			// off the main thread.
			busesParser = new BusesParser(Statics.getResource(mContext, R.string.busLines_by_id_url) + nearestBusStop.getId() + Statics.getResource(mContext, R.string.buses),
					Statics.header(context), Statics.token(context));
			busList = busesParser.getBuses();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The list is rebuilt from the full result, so a refresh shows every bus even if lines
			// were chosen in the grid before.
			busListAdapter = new BusListAdapter(mContext, busList);
			holder.lineList.setAdapter(busListAdapter);
			busListAdapter.notifyDataSetChanged();

			holder.swipeRefresh.setRefreshing(false);
			holder.swipeRefresh.setVisibility(View.VISIBLE);
			onCreateSwipeToRefresh(holder.swipeRefresh);

			dataInterface.changeState(true);
			dataInterface.setmState(true);
			// From here on onRefresh and stateChanged act on the list.
			isListFilled = true;
		}
	}

	public class asyncBusLines extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private NearestBusStop nearestBusStop;
		private CirclePageIndicator indicator;
		/**
		 * Within this task, buses means this list of lines, not the outer asyncBuses field.
		 */
		private List<BusLines> buses = new ArrayList<BusLines>();
		private CustomLoading loading;

		public asyncBusLines(NearestBusStop aStop, Context aContext, CirclePageIndicator aIndicator) {
			nearestBusStop = aStop;
			mContext = aContext;
			indicator = aIndicator;
			loading = CustomLoading.getInstance(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// BusLines direkt olarak
			busLinesParser = new BusLinesParser(Statics.getResource(mContext, R.string.busLines_by_id_url) + nearestBusStop.getId() + Statics.getResource(mContext, R.string.buslines),
					Statics.header(context), Statics.token(context));
			buses = busLinesParser.getBusLinesList();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The child fragment manager makes the pages belong to this fragment rather than to
			// the activity.
			gridAdapter = new SectionsPagerAdapter(getChildFragmentManager(), mContext, buses, holder.pager);
			holder.pager.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
			indicator.setViewPager(holder.pager);
			holder.pager.setVisibility(View.VISIBLE);
			// The loading dialog shown in onPreExecute is closed only here, once the pager is set
			// up.
			loading.dismiss();
		}
	}

	static class ViewHolder {
		CirclePageIndicator tiles;
		WrapContentHeightViewPager pager;
		SwipeRefreshLayout swipeRefresh;
		ListView lineList;
		ImageButton addFav;
		TextView stopName;
	}

	// grid viewes clickle ilgililik adapter: stateChanged
	@Override
	public void stateChanged(Set<BusLines> set) {
		for (BusLines line : set) {
			Log.d(TAG, line.getName() + " " + line.getCode());
		}
		if (isListFilled) {

			if (!set.isEmpty()) {
				Set<String> codes = new HashSet<String>();
				for (BusLines s : set) {
					codes.add(s.getCode());
				}

				final Set<String> busLineCodeSet = codes;
				// A Handler built without a looper posts to the looper of the thread calling
				// stateChanged, so the list is swapped after the current call returns.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						List<Bus> newList = new ArrayList<Bus>();
						for (Bus b : busList) {
							if (busLineCodeSet.contains(b.getCode())) {
								newList.add(b);
							}
						}
						busListAdapter = new BusListAdapter(context, newList);
						holder.lineList.setAdapter(busListAdapter);
						busListAdapter.notifyDataSetChanged();
					}
				});
			} else {
				// An empty set means no line is chosen, so the full list is shown again.
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						busListAdapter = new BusListAdapter(context, busList);
						holder.lineList.setAdapter(busListAdapter);
						busListAdapter.notifyDataSetChanged();
					}
				});
			}

		}
	}
}
