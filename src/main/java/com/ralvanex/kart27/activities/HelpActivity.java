/*
 * Shows a static help screen whose five TextViews are filled from string resources that take one
 * color argument and are parsed as HTML. This follows the usual setup of enter transition, status
 * bar color and analytics. The screen name is sent to two trackers in onCreate, and onStart and
 * onStop bracket the visible period for Google Analytics.
 */
package com.ralvanex.kart27.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		// Only API 11 and up get the custom enter animation; older versions keep the default.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
		   overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
		}
		 
		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),getWindow(), this);
		
		 TextView txtB=(TextView) findViewById(R.id.hat_b);
		 // getString formats the resource with the color's int value before Html.fromHtml turns
		 // the markup into styled text. Each of the five lines follows this pattern with its own
		 // string.
		 txtB.setText(Html.fromHtml(getString(R.string.yardim_hat_b, getResources().getColor(R.color._e28251))));
		
		 TextView txtD=(TextView) findViewById(R.id.hat_d);
		 txtD.setText(Html.fromHtml(getString(R.string.yardim_hat_d, getResources().getColor(R.color._e28251))));
		 
		 TextView txtBeyaz=(TextView) findViewById(R.id.hat_beyaz);
		 txtBeyaz.setText(Html.fromHtml(getString(R.string.yardim_hat_beyaz, getResources().getColor(R.color._e28251))));
		 
		 TextView txtK=(TextView) findViewById(R.id.hat_k);
		 txtK.setText(Html.fromHtml(getString(R.string.yardim_hat_k, getResources().getColor(R.color._e28251))));
		 
		 TextView txtDiger=(TextView) findViewById(R.id.hat_diger);
		 txtDiger.setText(Html.fromHtml(getString(R.string.yardim_hat_diger, getResources().getColor(R.color._e28251))));
		 
		 // Reported once per onCreate, so a rotation records the screen again.
		 Tracker tracker = ((AnalyticsFeeder)getApplication()).getTracker(TrackerName.APP_TRACKER,
					getResources().getString(R.string.ga_trackingId));
			AnalyticsFeeder feeder = new AnalyticsFeeder();
			feeder.footPrint(tracker, getResources().getString(R.string.helpScreen));
			
			tracker = ((AnalyticsFeeder)getApplication()).getTrackerVS(TrackerName.APP_TRACKER,
					getResources().getString(R.string.ga_trackingId_vs));
			feeder = new AnalyticsFeeder();
			feeder.footPrint(tracker, getResources().getString(R.string.helpScreen));
		 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set on pause so the reverse pair plays when this screen goes away, mirroring the pair
		// chosen in onCreate.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
		   overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
		}
	}
	
	@Override
    protected void onStart() {
       super.onStart();
       // Must pair with reportActivityStop in onStop so the analytics session knows when the
       // screen is visible.
       GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
       super.onStop();
       GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
