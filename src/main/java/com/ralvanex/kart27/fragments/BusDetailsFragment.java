/*
 * Shows one bus line's live buses in a pull-to-refresh list, scrolls to the bus nearest the
 * device, lets the user flip between the line's two directions, and toggles the line as a
 * favourite. onCreate reads the Bus from the arguments bundle. onCreateView builds the request URL
 * from it and starts an asyncLiveBuses task, which fetches and parses the buses off the UI thread,
 * picks the nearest one by GPS, and then fills the list through the shared ViewHolder. Favourite
 * state is read by a Runnable posted to the handler and kept in isSaved and favoriteBusStringList.
 * Each toggle writes the whole list back to shared preferences.
 */
package com.ralvanex.kart27.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.GPSTracker;
import com.ralvanex.kart27.utils.SharedPreferencesObjects;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.BusLineLiveBusesAdapter;
import com.ralvanex.kart27.utils.customwidgets.dialogs.CustomLoading;
import com.ralvanex.kart27.utils.interfaces.FavoriteButtonInterface;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.BusLineBuses;
import com.ralvanex.kart27.utils.parsers.BusLineBusesParser;

import java.util.LinkedList;
import java.util.List;

public class BusDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Set by each finished task in onPostExecute; the adapter shown in the list is built from this
	 * list.
	 */
	private List<BusLineBuses>			liveBuses;			//	CANLI UCURLARI BUNDA TUTACAZIZ.

	private Bus							bus;

	private Bundle						bundle;

	private Context						context;			// HANGI CONTEXTTEYIZ

	private GPSTracker					tracker;			//	GPS TRACKER

	private Handler						handler = new Handler();
	
	private asyncLiveBuses			live;
	
	private BusLineLiveBusesAdapter		liveAdapter;		// CANLI UCURLARI EKRANA YANSITMA

	private ViewHolder					holder	= new ViewHolder();

	/**
	 * isDirection records which direction changeDirection applied last, and false is the state
	 * onCreateView starts in. isSaved mirrors whether this bus is in the stored favourites and
	 * picks the branch taken in addToFavs.
	 */
	private boolean						isDirection = false,isSaved;
		
	private SharedPreferencesObjects 	sharedPrefs;
	
	/**
	 * Holds the decoded favourites string read in ifBusFaved. addToFavs edits this list and writes
	 * all of it back, so it must already hold the stored entries before a toggle. If nothing is
	 * stored, it stays this empty list.
	 */
	private List<String> 				favoriteBusStringList = new LinkedList<String>();
	
	/**
	 * refreshUrl is overwritten with that task's URL each time an asyncLiveBuses is constructed.
	 */
	private String 						storedFavorites, direction, refreshUrl;

	/**
	 * URL of the initial direction, built in onCreateView and reused by every swipe refresh
	 * through loadLiveBuses. changeDirection builds its URL in a local variable and does not
	 * update this field.
	 */
	String								url;

	/**
	 * b becomes the fragment's arguments, which the system keeps when it restores the fragment;
	 * the context is the fragment's activity, set in onCreate, and a restored fragment makes a
	 * tracker and a handler of its own.
	 */
	public static BusDetailsFragment getInstance(Context ctx, Bundle b, GPSTracker t , Handler h) {
		BusDetailsFragment fragment = new BusDetailsFragment();
		fragment.tracker = t;
		fragment.handler = h;
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		bundle = getArguments();
		// A tracker passed to getInstance is kept; a fragment that the system restores arrives
		// without one and builds its own here.
		if (tracker == null)
			tracker = new GPSTracker(context);
		// Without arguments, bus stays null. onCreateView dereferences it with no check, so the
		// bundle must carry a Bus under "busInfo".
		if (bundle != null)
			bus = (Bus) bundle.getSerializable("busInfo");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bus_details, container, false);
		holder.mListViewContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout_listView);
		holder.busLineList = (ListView) rootView.findViewById(R.id.frg_bus_detail_bus_detail_list);
		holder.busInfoText = (TextView) rootView.findViewById(R.id.frg_bus_details_info_text);
		holder.directionText = (TextView) rootView.findViewById(R.id.frg_bus_detail_bus_direction_text);
		holder.changeDirection = (ImageButton) rootView.findViewById(R.id.change_direction);
		holder.addToFavs = (ImageButton) rootView.findViewById(R.id.addFav);
		holder.changeDirection.setOnClickListener(this);
		holder.addToFavs.setOnClickListener(this);
		// The header shows the line code in the red colour resource, then the name in white, both
		// in bold.
		holder.busInfoText.setText(Html.fromHtml("<b><font color='"+context.getResources().getColor(R.color.bus_line_code_red) +"'>"+ bus.getCode()+" </font></b>"+"<b><font color='white'>"+bus.getName()+"</font></b>"));
		// The header starts on the first half of the name. For a name "A - B", splitting on "-"
		// gives ["A ", " B"], and trimming index 0 yields "A YÖNÜ".
		holder.directionText.setText(getDirections(bus.getName())[0].trim() + " YÖNÜ");
		// The toggle is hidden when the line has fewer than two directions, because
		// changeDirection reads both index 0 and index 1.
		if (bus.getDirections().size() < 2)
			holder.changeDirection.setVisibility(View.INVISIBLE);
		else{
			holder.changeDirection.setVisibility(View.VISIBLE);
		}
		// With two or more directions, the list opens on index 1; with only one, it uses index 0.
		// A null entry becomes "", so the URL then ends in the direction part with no value.
		if (bus.getDirections().size() > 1) {
			direction = bus.getDirections().get(1) !=null ? bus.getDirections().get(1):"";
		}
		else {
			direction = bus.getDirections().get(0) !=null ? bus.getDirections().get(0):"";
		}
		
		// A line without an outrun is queried by bus id and direction. A line with one is queried
		// by its inner outrun id, with no direction part.
		if (bus.getOutrun()==null) {
			url = Statics.getResource(context, R.string.buses_by_id_url)
					+ bus.getId()
					+ Statics.getResource(context, R.string.buses)
					+ Statics.getResource(context, R.string.direction) + direction;
		}
		else {
			url = Statics.getResource(context, R.string.outrun_url)
					+ bus.getOutrun().getOutrunIdInner()
					+ Statics.getResource(context, R.string.buses);
		}
		
		loadLiveBuses();
		
		ifBusFaved();
		
		// Passing true only sets the colours. The refresh listener is attached in the first
		// onPostExecute, so a swipe cannot start a second load before the first one returns.
		onCreateSwipeToRefresh(holder.mListViewContainer, true);
		// The spinner stays on until onPostExecute turns it off.
		holder.mListViewContainer.setRefreshing(true);
		return rootView;
	}

	@Override
	public void onRefresh() {
		loadLiveBuses();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_direction:
			changeDirection();
			break;
		case R.id.addFav:
			addToFavs();
			break;
		}
	}

	/**
	 * Splits on every "-" without trimming, and callers trim the piece they show. A name with no
	 * "-" gives a one-element array.
	 */
	static String[] getDirections(String directions) {
		return directions.split("-");
	}

	private void loadLiveBuses(){
		live = new asyncLiveBuses(holder.busLineList, context, bus, url);
		// From API 11 on, execute() runs tasks one at a time; the pool lets a refresh run beside
		// an earlier task. Each task shows its own list with its own nearest bus, and the last one
		// to finish decides what the list shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			live.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
        	live.execute();
        }
	}
	
	private void onCreateSwipeToRefresh(SwipeRefreshLayout refresh, boolean createMode) {
		if (!createMode)
			refresh.setOnRefreshListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			refresh.setColorSchemeColors(context.getResources().getColor(R.color.swipe_1), context
					.getResources().getColor(R.color.swipe_4), context.getResources().getColor(R.color.swipe_1),
					context.getResources().getColor(R.color.swipe_4));

	}

	/*******************************************
	 * ASYNC TASK, CANLI OTOBUS INFO CEKIYORUZ
	 ******************************************/
	public class asyncLiveBuses extends AsyncTask<Void, Void, Void> {

		private Bus				bus;
		private ListView		listView;
		private Context			context;
		private String			url;
		/**
		 * distance and stop hold the nearest bus found so far by doInBackground; both stay null
		 * when the parsed list is empty.
		 */
		Double	distance;
		BusLineBuses	stop;
		List<BusLineBuses>	buses;
		CustomLoading			loading;

		public asyncLiveBuses(ListView listView, Context c, Bus bus, String url) {
			// Writes the outer fragment's refreshUrl, so building a task updates that field even
			// before the task runs.
			refreshUrl = url;
			this.listView = listView;
			this.url = url;
			this.bus = bus;
			this.context = c;
			// Each task gets its own loading dialog, which is shown in onPreExecute and dismissed
			// in onPostExecute.
			loading = CustomLoading.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. It parses the response from url using the app's header
			// and token, then scans the result once for the bus closest to the tracker's current
			// position.
			BusLineBusesParser parser = new BusLineBusesParser(url, Statics.header(context), Statics.token(context));
			buses = parser.getBusLinesList();
			int i = 0;
			for (BusLineBuses s : buses) {
				// The first bus sets the starting minimum, and a later bus replaces it only when
				// strictly closer, so on a tie the earlier bus wins. Example: distances 3.0, 1.2,
				// 1.2 leave stop at the second bus.
				if (i==0){
					distance = Statics.calcDistance(tracker.getLatitude(), tracker.getLongitude(), s.getLatitude(), s.getLongitude());
					stop = s;
				}
				else{
					Double l = Statics.calcDistance(tracker.getLatitude(), tracker.getLongitude(), s.getLatitude(), s.getLongitude());
					if (l<distance){
						distance = l;
						stop = s;
					}
				}
				i++;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. It publishes this task's list to the fragment and builds a
			// new adapter, handing it stop as the nearest bus.
			liveBuses = buses;
			liveAdapter = new BusLineLiveBusesAdapter(context,liveBuses, stop);
			listView.setAdapter(liveAdapter);
			liveAdapter.notifyDataSetChanged();
			holder.busLineList.setVisibility(View.VISIBLE);
			holder.mListViewContainer.setRefreshing(false);
			holder.mListViewContainer.setVisibility(View.VISIBLE);
			// Attaches the swipe listener now that a first result is on screen; later calls set
			// the same listener again.
			onCreateSwipeToRefresh(holder.mListViewContainer, false);
			loading.dismiss();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Scrolls so the nearest bus sits 25 pixels below the top, animating over 350 ms.
				// This call needs API 11, hence the version check.
				holder.busLineList.smoothScrollToPositionFromTop(Statics.findIndex(liveBuses,stop), 25,350);
			}
		}

	}

	/*************************************************
	 * DIRECTION, YONUMUZU DEGISTIRMEK ICIN YAZILAN KOD
	 **********************************************/
	private void changeDirection() {
		// Alternates between the directions. The first click selects index 0 with the name's
		// second half, the next selects index 1 with the first half, and so on. Both indices are
		// read, which the visibility check in onCreateView guards.
		if (!isDirection) {
			direction = bus.getDirections().get(0);
			holder.directionText.setText(getDirections(bus.getName())[1].trim() + " YÖNÜ");
			String url;
			// The URL is rebuilt as in onCreateView. For an outrun line it has no direction part,
			// so both branches fetch the same URL.
			if (bus.getOutrun()!=null) {
				url = Statics.getResource(context, R.string.outrun_url)
						+ bus.getOutrun().getOutrunIdInner()
						+ Statics.getResource(context, R.string.buses);
			}
			else{
				url = Statics.getResource(context, R.string.buses_by_id_url)
						+ bus.getId()
						+ Statics.getResource(context, R.string.buses)
						+ Statics.getResource(context, R.string.direction) + direction;
			}
			live = new asyncLiveBuses(holder.busLineList, context, bus, url);
			isDirection = true;
		}
		else {
			direction = bus.getDirections().get(1);
			holder.directionText.setText(getDirections(bus.getName())[0].trim() + " YÖNÜ");
			String url;
			if (bus.getOutrun()!=null) {
				url = Statics.getResource(context, R.string.outrun_url)
						+ bus.getOutrun().getOutrunIdInner()
						+ Statics.getResource(context, R.string.buses);
			}
			else{
				url = Statics.getResource(context, R.string.buses_by_id_url)
						+ bus.getId()
						+ Statics.getResource(context, R.string.buses)
						+ Statics.getResource(context, R.string.direction) + direction;
			}
			live = new asyncLiveBuses(holder.busLineList, context, bus, url);
			isDirection = false;
		}
		 // Starts the task built in either branch, with the same executor choice as loadLiveBuses.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 live.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         }
         else {
        	 live.execute();
         }
	}
	
	/**
	 * Creates the preferences helper that addToFavs also uses, then reads the stored favourites
	 * inside a Runnable posted to handler. If storage is empty or decodes to no entries, isSaved
	 * stays false and the button keeps its layout icon. Otherwise the bus's JSON form is looked up
	 * to set isSaved and the icon.
	 */
	private void ifBusFaved(){
		sharedPrefs = new SharedPreferencesObjects(context, handler);
		handler.post(new Runnable(){
			public void run(){
				storedFavorites = Statics.isAtSharedPrefs(Statics.getResource(context , R.string.fav_bus_string_shared_pref), sharedPrefs);
				if (storedFavorites.isEmpty())
					return;
				else{
					favoriteBusStringList = Statics.getFavorite(storedFavorites);
					if (favoriteBusStringList.isEmpty())
						return;
					else{
						// Matching uses exact string equality, so a stored entry counts only if it
						// equals what convertFavoriteBusToJSON produces for this bus.
						if (favoriteBusStringList.contains(Statics.convertFavoriteBusToJSON(bus))){
							isSaved = true;
							holder.addToFavs.setImageResource(R.drawable.ekent_favori);
						}
						else{
							isSaved=false;
							holder.addToFavs.setImageResource(R.drawable.ekent_favoriyeekle);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Flips the favourite state. It adds or removes this bus's JSON string, serialises the whole
	 * list back under the same preference key, and updates the icon and toast. It relies on
	 * sharedPrefs having been set by ifBusFaved in onCreateView.
	 */
	private void addToFavs(){
		if (isSaved==false){
			favoriteBusStringList.add(Statics.convertFavoriteBusToJSON(bus));
			sharedPrefs.writeToSharedPrefs(Statics.getResource(context, R.string.fav_bus_string_shared_pref), Statics.listToWritableString(favoriteBusStringList));
			isSaved = true;
			holder.addToFavs.setImageResource(R.drawable.ekent_favori);
			Toast.makeText(context, Statics.getResource(context , R.string.added_to_favs), Toast.LENGTH_LONG).show();
		}
		else{
			// List.remove(Object) drops only the first equal entry, so a duplicated string would
			// leave one copy stored.
			favoriteBusStringList.remove(Statics.convertFavoriteBusToJSON(bus));
			sharedPrefs.writeToSharedPrefs(Statics.getResource(context, R.string.fav_bus_string_shared_pref), Statics.listToWritableString(favoriteBusStringList));
			isSaved=false;
			holder.addToFavs.setImageResource(R.drawable.ekent_favoriyeekle);
			Toast.makeText(context, Statics.getResource(context , R.string.removed_from_favs), Toast.LENGTH_LONG).show();
		}
		// Notifies the listener held by FavoriteButtonInterface. FavoritesFragment registers
		// itself there and reloads its list in stateChanged.
		FavoriteButtonInterface.getInstance().changeState();
	}

	/*************************************************************
	 * LAYOUT HOLDER
	 ************************************************************/
	static class ViewHolder {
		/**
		 * Views found once in onCreateView and reused by the task callbacks and the click
		 * handlers.
		 */
		ListView				busLineList;
		SwipeRefreshLayout		mListViewContainer;
		TextView				busInfoText, directionText;
		ImageButton				changeDirection, addToFavs;
	}
}
