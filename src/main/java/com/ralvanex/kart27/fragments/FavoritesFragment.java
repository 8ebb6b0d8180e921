/*
 * Lists the user's favourite bus lines and stops from shared preferences and opens the matching
 * detail screen when one is tapped. onCreateView registers the fragment with
 * FavoriteButtonInterface and starts an asyncFavorites task, and stateChanged starts another, so a
 * favourite toggled elsewhere reloads the list. Each task decodes both stored strings off the UI
 * thread into FavoriteClassifier items. Back on the UI thread, it either installs a new adapter or
 * shows the empty placeholder.
 */
package com.ralvanex.kart27.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.activities.BusDetailsActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.SharedPreferencesObjects;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.FavoritesListAdapter;
import com.ralvanex.kart27.utils.interfaces.FavoriteButtonInterface;
import com.ralvanex.kart27.utils.models.FavoriteClassifier;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FavoritesFragment extends Fragment implements AdapterView.OnItemClickListener,FavoriteButtonInterface.OnCustomStateListener{
	
	private FavoritesListAdapter adapter;
	
	private Context context;
	
	private Handler handler = new Handler();
	
	private SharedPreferencesObjects sharedPrefs;
	
	/**
	 * The context is the fragment's activity, set in onCreate; one that the system restores has
	 * a handler of its own. The arguments bundle stays empty.
	 */
	public static FavoritesFragment getInstance(Context c, Handler h){
		FavoritesFragment fragment = new FavoritesFragment();
		fragment.handler = h;
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Must be set before any asyncFavorites task runs, since the task reads this helper from
		// the fragment.
		sharedPrefs = new SharedPreferencesObjects(context, handler);
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
		holder.favList = (ListView) rootView.findViewById(R.id.fav_list);
		holder.noFav = (TextView) rootView.findViewById(R.id.no_fav_yet);
		holder.favList.setOnItemClickListener(this);
		// Registers this fragment as the state listener, so toggling a favourite in
		// BusDetailsFragment reaches stateChanged.
		FavoriteButtonInterface.getInstance().setListener(this);
		loadFavorites();
		return rootView;
    }
	
	/**
	 * The task most recently started by loadFavorites. Each reload replaces this reference without
	 * stopping a task that is still running.
	 */
	asyncFavorites favorites;
	
	private static String TAG = FavoritesFragment.class.getName();
	
	public class asyncFavorites extends AsyncTask<Void,Void,Void>{
		
		private ListView listView;
		private String storedBuses, storedStops;
		private List<String> favoriteStopStringList = new LinkedList<String>();
		private List<String> favoriteBusStringList = new LinkedList<String>();
		/**
		 * Per-task accumulators. A new task starts with empty lists, so a reload never appends to
		 * an earlier result.
		 */
		private List<FavoriteClassifier> list = new LinkedList<FavoriteClassifier>();
		
		public asyncFavorites(ListView listView){
			this.listView = listView;
		}
		
		@Override 
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Buses are read first and stops second, both through the fragment's preferences
			// helper.
			storedBuses = Statics.isAtSharedPrefs(Statics.getResource(context , R.string.fav_bus_string_shared_pref), sharedPrefs);
			favoriteBusStringList = Statics.getFavorite(storedBuses);
			if (!favoriteBusStringList.isEmpty()){
				for (String s : favoriteBusStringList){
					// typeBus marks a bus and typeStop a stop; onItemClick dispatches on this value.
					FavoriteClassifier f = new FavoriteClassifier(Statics.typeBus, null,Statics.convertJSONFavoriteBusToObject(s));
					list.add(f);
				}
			}
			storedStops = Statics.isAtSharedPrefs(Statics.getResource(context , R.string.fav_stop_string_shared_pref), sharedPrefs);
			favoriteStopStringList = Statics.getFavorite(storedStops.trim());
			if (!favoriteStopStringList.isEmpty()){
				for (String s : favoriteStopStringList){
					FavoriteClassifier f = new FavoriteClassifier(Statics.typeStop, Statics.convertJSONFavoriteStopToObject(s), null);
					list.add(f);
				}
			}
			// Reversing puts stops before buses and later stored entries first. Example: buses
			// [b1, b2] and stops [s1] build [b1, b2, s1], which becomes [s1, b2, b1].
			if (!list.isEmpty()){
				Collections.reverse(list);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. An empty result clears the list and shows the placeholder.
			if (list.size() >0){
				holder.noFav.setVisibility(View.GONE);
				adapter = new FavoritesListAdapter(context, list);
				listView.setAdapter(adapter);
			}
			else{
				listView.setAdapter(null);
				holder.noFav.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void loadFavorites(){
		favorites = new asyncFavorites(holder.favList);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			favorites.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
        	favorites.execute();
        }
	}
	
	/**
	 * position indexes the adapter installed by the last non-empty load. A bus item opens
	 * BusDetailsActivity under the "busInfo" key that BusDetailsFragment reads from its arguments.
	 * Every other type opens StopDetailActivity with "stopInfo".
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position , long id){
		FavoriteClassifier item = (FavoriteClassifier) adapter.getItem(position);
		if (item.getType()==Statics.typeBus){
			Intent bus = new Intent(context, BusDetailsActivity.class);
			bus.putExtra("busInfo", item.getBus());
			startActivity(bus);
		}
		else{
			Intent stop = new Intent(context, StopDetailActivity.class);
			stop.putExtra("stopInfo", item.getStop());
			startActivity(stop);
		}
	}

	/**
	 * Called after a favourite is toggled. It starts a fresh load instead of editing the current
	 * list.
	 */
	@Override
	public void stateChanged(){
		loadFavorites();
	}
	
	/*************************************************************
	 * LAYOUT HOLDER
	 ************************************************************/
	static class ViewHolder {
		ListView				favList;
		TextView				noFav;
	}
	/**
	 * Although declared after the methods that use it, this field is initialised when the fragment
	 * is constructed, before onCreateView touches it.
	 */
	private ViewHolder	holder	= new ViewHolder();

}
