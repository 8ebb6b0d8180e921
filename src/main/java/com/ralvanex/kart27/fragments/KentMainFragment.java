/*
 * Home screen of menu buttons that each open another activity, plus a payments message that cannot
 * be cancelled. When the login preference has no value, onCreateView shows the tutorial dialog and
 * writes the preference, so later views skip the tutorial. The handler passed to getInstance is
 * kept in a static field, shared by every instance, and handed to the preferences helper.
 */
package com.ralvanex.kart27.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.activities.FavoritesActivity;
import com.ralvanex.kart27.activities.MapsActivity;
import com.ralvanex.kart27.activities.NearestStopsActivity;
import com.ralvanex.kart27.activities.ScheduleActivity;
import com.ralvanex.kart27.activities.SearchActivity;
import com.ralvanex.kart27.utils.SharedPreferencesObjects;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.customwidgets.dialogs.TutorialDialog;

public class KentMainFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Static, so each getInstance call replaces the handler for every instance. A fragment the
	 * system restores uses whichever handler was set last, or null if none was.
	 */
	private static Handler handler;
	
	AlertDialog alert;
    
	private SharedPreferencesObjects sharedPrefs;
	
	private String isLoggedInBefore;

	/**
     * Returns a new instance of this fragment.
     */
    public static KentMainFragment getInstance(Handler h) {
    	handler = h;
    	KentMainFragment fragment = new KentMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_kent_main, container, false);
    	v.findViewById(R.id.nearest_stops).setOnClickListener(this);
    	v.findViewById(R.id.search_advice).setOnClickListener(this);
    	v.findViewById(R.id.fav_stops).setOnClickListener(this);
    	v.findViewById(R.id.map).setOnClickListener(this);
    	v.findViewById(R.id.schedule).setOnClickListener(this);
    	v.findViewById(R.id.payments).setOnClickListener(this);
    	sharedPrefs = new SharedPreferencesObjects(getActivity(), handler);
    	// A missing key reads as "", and matches("") is true only for the empty string, so the
    	// tutorial shows only until a value is written.
    	isLoggedInBefore = sharedPrefs.readFromSharedPrefs(Statics.login, "");
    	if(isLoggedInBefore.matches(""))
    		initTutDialog();
        return v;
    }
    
    public void initTutDialog() {
		// Called from onCreateView only when the stored value is empty, so the flag passed here is
		// true there. The preference is written right after show, so the tutorial counts as seen
		// as soon as it opens.
		TutorialDialog tutorialDialog = new TutorialDialog(getActivity(), isLoggedInBefore.matches(""));
		tutorialDialog.show();
		sharedPrefs.writeToSharedPrefs(Statics.login, "Not_First");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.nearest_stops:
				Intent near = new Intent(getActivity(), NearestStopsActivity.class);
				startActivity(near);
				break;
			case R.id.search_advice:
				Intent search = new Intent(getActivity(), SearchActivity.class);
				startActivity(search);
				break;
			case R.id.fav_stops:
				Intent fav = new Intent(getActivity(), FavoritesActivity.class);
				startActivity(fav);
				break;
			case R.id.map:
				Intent maps = new Intent(getActivity(), MapsActivity.class);
				startActivity(maps);
				break;
			case R.id.schedule:
				Intent schedule = new Intent(getActivity(), ScheduleActivity.class);
				schedule.putExtra("showType",Statics.typeFirstShow);
				startActivity(schedule);
				break;
			case R.id.payments:
				// The dialog cannot be cancelled, so only the Tamam button closes it. That button
				// dismisses through the alert field, which holds the dialog created by the latest
				// click.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		        builder.setMessage(getActivity().getResources().getString(R.string.payments))
		       		.setCancelable(false)
		       		.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		       			public void onClick(DialogInterface dialog, int id) {
		       				alert.dismiss();
		       			}
		       		});
		       	alert = builder.create();
		       	alert.show();
				break;
		}
	}

}
