/*
 * Lists nearby stops by hosting NearestStopsFragment, which is added only on first creation.
 * Around it sits the shared screen setup: a custom enter transition in onCreate and its reverse in
 * onPause, a colored status bar, one screen record for each of two analytics trackers, and start
 * and stop reports to Google Analytics.
 */
package com.ralvanex.kart27.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.fragments.NearestStopsFragment;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;

public class NearestStopsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearest_stops);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}

		// A recreated activity gets its fragment back from the fragment manager, so adding it
		// again would show two.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							NearestStopsFragment.getInstance(this)).commit();
		}

		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),
				getWindow(), this);
		
		// The application object doubles as the AnalyticsFeeder that hands out both trackers, and
		// each tracker gets the same screen name.
		Tracker tracker = ((AnalyticsFeeder) getApplication()).getTracker(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId));
		AnalyticsFeeder feeder = new AnalyticsFeeder();
		
		feeder.footPrint(tracker,
				getResources().getString(R.string.nearestStopsScreen));
		
		tracker = ((AnalyticsFeeder) getApplication()).getTrackerVS(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId_vs));
		
		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.nearestStopsScreen));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applied to the transition pending when the screen leaves, reversing the pair from
		// onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.activity_open_scale,
					R.anim.activity_close_translate);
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
