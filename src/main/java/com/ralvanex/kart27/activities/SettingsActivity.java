package com.ralvanex.kart27.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;
import com.ralvanex.kart27.utils.customwidgets.dialogs.TutorialDialog;

/**
 * Settings screen: opens the help screen, and the tutorial again with every close button showing.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.tutorial).setOnClickListener(this);

		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),
				getWindow(), this);

		Tracker tracker = ((AnalyticsFeeder) getApplication()).getTracker(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId));
		AnalyticsFeeder feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.settingsScreen));

		tracker = ((AnalyticsFeeder) getApplication()).getTrackerVS(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId_vs));
		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.settingsScreen));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.tutorial:
			// Not the first run, so every page can be closed.
			new TutorialDialog(this, false).show();
			break;
		default:
			break;
		}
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
