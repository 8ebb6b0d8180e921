/*
 * Shows a bus's details by hosting BusDetailsFragment, which receives the launching intent's
 * extras, a GPSTracker and a main-thread Handler. Creation also sets a custom enter transition,
 * colors the status bar and records the screen once in each of two analytics trackers. onStart and
 * onStop report the activity's visibility to Google Analytics, and onPause sets the transition for
 * leaving.
 */
package com.ralvanex.kart27.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.fragments.BusDetailsFragment;
import com.ralvanex.kart27.utils.GPSTracker;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;

public class BusDetailsActivity extends FragmentActivity {

	private Tracker tracker;
	private AnalyticsFeeder feeder;
	/**
	 * Created during construction on the main thread, so anything posted through it runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_details);
		
	
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
		   overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
		}
		
		Bundle bundle = this.getIntent().getExtras();
		GPSTracker gps= new GPSTracker(this);
		// On recreation the fragment manager restores the fragment itself; adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, BusDetailsFragment.getInstance(this,bundle,gps,mHandler)).commit();
		}

		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),getWindow(), this);

		// The application object is the AnalyticsFeeder. The same screen name goes to the main
		// tracker here and to the second tracker below, so the fields end up holding the second
		// one.
		tracker = ((AnalyticsFeeder)getApplication()).getTracker(TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId));
		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker, getResources().getString(R.string.busDetailsScreen));
		
		
		tracker = ((AnalyticsFeeder)getApplication()).getTrackerVS(TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId_vs));
		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker, getResources().getString(R.string.busDetailsScreen));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
		   overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
		}
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	   super.onStop();
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
