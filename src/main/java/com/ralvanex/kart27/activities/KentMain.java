/*
 * Main screen: hosts KentMainFragment, sends the settings button to SettingsActivity, and on first
 * creation registers the device for pushes in the background. Like the other screens, it sets the
 * transition and status bar color, records the screen in two analytics trackers and reports start
 * and stop to Google Analytics. RegisterTask gets a push token and sends it with the app version
 * to the register URL. It then hands any non-empty reply to the update dialog on the main thread.
 */
package com.ralvanex.kart27.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.fragments.KentMainFragment;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;
import com.ralvanex.kart27.utils.gcm.RegisterDevice;

import java.io.IOException;

public class KentMain extends FragmentActivity implements View.OnClickListener  {
	
	ImageButton settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kent_main);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
		   overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
		}
		
		settings = (ImageButton) findViewById(R.id.settings);
		settings.setOnClickListener(this);
		// Both the fragment and the registration run only on first creation, so a rotation neither
		// duplicates the fragment nor registers again.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, KentMainFragment.getInstance(new Handler())).commit();
			// The thread pool lets the network call start without queueing behind other tasks on
			// the serial default executor.
			new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),getWindow(), this);
		
		Tracker tracker = ((AnalyticsFeeder)getApplication()).getTracker(TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId));
		
		AnalyticsFeeder feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker, getResources().getString(R.string.mainScreen));
		
		tracker = ((AnalyticsFeeder)getApplication()).getTrackerVS(TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId_vs));
		
		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker, getResources().getString(R.string.mainScreen));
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
    
	/**
	 * Registers the device for pushes and sends the app's version off the main thread, then shows
	 * the server's update dialog, if any, on the main thread.
	 */
	private class RegisterTask extends AsyncTask<Void, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
		 * visible to the main thread.
		 */
		private RegisterDevice registerDevice;

		@Override
		protected String doInBackground(Void... params) {
			try {
				// This is a blocking network call, hence the worker thread. An IOException here
				// leaves registerDevice unset and yields the empty string.
				String token = GoogleCloudMessaging.getInstance(KentMain.this).register(Statics.SENDER_ID);
				registerDevice = new RegisterDevice(getResources().getString(R.string.register_url),
						KentMain.this, token, Statics.getVersionName(KentMain.this));
				return registerDevice.registerDevice();
			} catch (IOException e) {
				// An empty result means there is nothing to show, and onPostExecute checks for it
				// before touching registerDevice.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so the update dialog can be shown from here.
			if (!result.isEmpty())
				registerDevice.forceUpdateService(result);
		}
	}

	@Override
	public void onClick(View v) {

		// Only the settings button is registered with this listener; other ids fall through to a
		// no-op.
		switch (v.getId()) {

		case R.id.settings:
			
			Intent settings = new Intent(this,SettingsActivity.class);
			startActivity(settings);
			break;
		default:
			break;
		}
	}
}
