package com.ralvanex.kart27.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.fragments.FavoritesFragment;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;

/**
 * Screen that hosts FavoritesFragment, the saved stops and lines.
 */
public class FavoritesActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}

		// Added only on first creation; a recreated screen gets its fragment back from the
		// fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							FavoritesFragment.getInstance(this, new Handler())).commit();
		}

		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),
				getWindow(), this);

		Tracker tracker = ((AnalyticsFeeder) getApplication()).getTracker(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId));
		AnalyticsFeeder feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.favoritesScreen));

		tracker = ((AnalyticsFeeder) getApplication()).getTrackerVS(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId_vs));
		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.favoritesScreen));
	}

	@Override
	protected void onPause() {
		super.onPause();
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
