/*
 * Shows a Google map of bus stops that reloads as the camera moves. Each camera change builds a
 * URL from the visible region's corners and, when zoomed in far enough, starts a ZoomToLoc fetch,
 * cancelling the one before. A finished fetch replaces stops and syncs markers through
 * addItemsToMap, which adds new in-bounds stops and removes markers whose stops are gone. Zoomed
 * out, the map is cleared and a hint to zoom in shows instead. Tapping a marker's info window
 * finds its stop code through visibleMarkers and opens StopDetailActivity; the user's location
 * centers the map on the first fix and gives each marker's snippet its distance.
 */
package com.ralvanex.kart27.activities;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.StatusBarColorizer;
import com.ralvanex.kart27.utils.adapters.CustomMapInfoWithArrow;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;
import com.ralvanex.kart27.utils.models.MapStops;
import com.ralvanex.kart27.utils.models.NearestBusStop;
import com.ralvanex.kart27.utils.parsers.MapStopsParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MapsActivity extends FragmentActivity implements
		OnCameraChangeListener, OnInfoWindowClickListener,
		View.OnClickListener, OnMyLocationChangeListener {

	private GoogleMap mMap;
	/**
	 * The last request URL built from the visible region; it is rebuilt on every camera change.
	 */
	private String url;
	/**
	 * Hint shown while the zoom is below the fetch threshold.
	 */
	private LinearLayout getCloser;
	/**
	 * Replaced wholesale, on the main thread, by each finished fetch that found stops, together
	 * with the markers, so every tracked marker's stop is in it.
	 */
	private Map<String, MapStops> stops = new ConcurrentHashMap<String, MapStops>();
	/** The latest fetch; a new camera move cancels it, so an older result never lands. */
	private ZoomToLoc zoomToLoc;
	/**
	 * Maps each stop id to its marker on the map; it is cleared together with the map when zoomed
	 * out.
	 */
	private Map<String, Marker> visibleMarkers = new HashMap<String, Marker>();
	/**
	 * Visible region at the last camera change.
	 */
	LatLngBounds curScreen;
	/**
	 * Latest user fix. It stays null until the first one, which is also what triggers the one-time
	 * zoom to it.
	 */
	Location myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}
		findViewById(R.id.myLocation).setOnClickListener(this);
		getCloser = (LinearLayout) findViewById(R.id.getCloser);

		// Called here and again in onResume, since getMap can return null until the map is ready.
		setUpMapIfNeeded();

		StatusBarColorizer colorizer = new StatusBarColorizer();
		colorizer.setStatusBarColor(findViewById(R.id.statusBarBackground),
				getResources().getColor(R.color.status_bar_color_orange),
				getWindow(), this);

		Tracker tracker = ((AnalyticsFeeder) getApplication()).getTracker(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId));

		AnalyticsFeeder feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.mapsScreen));

		tracker = ((AnalyticsFeeder) getApplication()).getTrackerVS(
				TrackerName.APP_TRACKER,
				getResources().getString(R.string.ga_trackingId_vs));

		feeder = new AnalyticsFeeder();
		feeder.footPrint(tracker,
				getResources().getString(R.string.mapsScreen));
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
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Once mMap is set, later calls do nothing, so listeners are wired only once.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// move the camera to the city center at zoom level 12
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				37.067232, 37.383701), 12.0f));

		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setCompassEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setAllGesturesEnabled(true);
		mMap.setTrafficEnabled(true);
		mMap.setMyLocationEnabled(true);
		mMap.setOnMyLocationChangeListener(this);
		mMap.setOnCameraChangeListener(this);
		mMap.setInfoWindowAdapter(new CustomMapInfoWithArrow(this));
		mMap.setOnInfoWindowClickListener(this);
		MapsInitializer.initialize(this);
		
		// Read right after the animation starts, so these are the bounds before it ends. The
		// camera change at the end of the animation triggers a fresh fetch.
		curScreen = mMap.getProjection().getVisibleRegion().latLngBounds;

		// Four lat,lng corner pairs are appended in the order north-west, north-east, south-west,
		// south-east, all separated by commas.
		url = getResources().getString(R.string.stops_loc_url)
				+ curScreen.northeast.latitude + ","
				+ curScreen.southwest.longitude + ","
				+ curScreen.northeast.latitude + ","
				+ curScreen.northeast.longitude + ","
				+ curScreen.southwest.latitude + ","
				+ curScreen.southwest.longitude + ","
				+ curScreen.southwest.latitude + ","
				+ curScreen.northeast.longitude;

		// The first fetch uses the starting zoom 12, so it only runs if max_zoom_level is at most
		// 12.
		runAsyncTask(mMap.getCameraPosition().zoom, url, curScreen);
	}

	@Override
	public void onCameraChange(CameraPosition camera) {
		// Fires after each camera move, including animations, so every pan or zoom re-requests
		// stops for the new region.
		float zoomLevel = camera.zoom;

		curScreen = mMap.getProjection().getVisibleRegion().latLngBounds;

		url = getResources().getString(R.string.stops_loc_url)
				+ curScreen.northeast.latitude + ","
				+ curScreen.southwest.longitude + ","
				+ curScreen.northeast.latitude + ","
				+ curScreen.northeast.longitude + ","
				+ curScreen.southwest.latitude + ","
				+ curScreen.southwest.longitude + ","
				+ curScreen.southwest.latitude + ","
				+ curScreen.northeast.longitude;

		runAsyncTask(zoomLevel, url, curScreen);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// A reverse lookup is needed because markers are stored by stop id. A marker not in
		// visibleMarkers yields null, and nothing opens.
		if (marker.getId() != null) {
			Intent stopDetails = new Intent(this, StopDetailActivity.class);
			String code = (String) getKeyFromValue(visibleMarkers, marker);

			if (code != null) {
				// Converted into the model the stop details screen reads from the stopInfo extra.
				NearestBusStop stop = Statics.convertMapStop(stops.get(code));
				stopDetails.putExtra("stopInfo", stop);
				startActivity(stopDetails);
			}
		}
	}

	private void runAsyncTask(float zoomLevel, String mapUrl,
			LatLngBounds bounds) {
		// Cancelling first means at most one fetch is pending, and a cancelled task's
		// onPostExecute never runs.
		if (zoomToLoc != null)
			zoomToLoc.cancel(true);
		// At or above the threshold, a fetch starts and the hint hides. Below it, the map and
		// every tracked marker are cleared and the hint shows.
		if (zoomLevel >= getResources().getInteger(R.integer.max_zoom_level)) {
			zoomToLoc = new ZoomToLoc(mapUrl, bounds);
			// On API 11 and up, plain execute is serial, so the thread pool lets a fetch start
			// without waiting for other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				zoomToLoc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				zoomToLoc.execute();
			getCloser.setVisibility(View.GONE);
		} else {
			getCloser.setVisibility(View.VISIBLE);
			// mMap.clear removes all markers, so visibleMarkers must be emptied too, or
			// addItemsToMap would treat them as still shown.
			mMap.clear();
			visibleMarkers.clear();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.myLocation:
			// animate to user's location

			if (mMap != null && mMap.getMyLocation() != null) {
				// Zoom 18 frames the streets around the user, closer than the 15 used for the
				// first fix.
				CameraUpdate center = CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(mMap.getMyLocation().getLatitude(),
										mMap.getMyLocation().getLongitude()),
								18.0f);
				mMap.animateCamera(center);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onMyLocationChange(Location location) {

		// Only the first fix moves the camera, so later fixes don't pull the view away from where
		// the user panned.
		if (myLocation == null)
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location
					.getLatitude(), location.getLongitude()), 15.0f));

		myLocation = location;
	}

	/**
	 * Fetches stops for one region. The bounds and the result are the task's own, so markers are
	 * filtered against the region that was requested.
	 */
	private class ZoomToLoc extends AsyncTask<Void, Void, Void> {
		private String url;
		private LatLngBounds bounds;
		private Map<String, MapStops> result;

		public ZoomToLoc(String url, LatLngBounds bounds) {
			this.url = url;
			this.bounds = bounds;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the main thread; the header and token from Statics go with the request.
			MapStopsParser parser = new MapStopsParser(url,
					Statics.header(MapsActivity.this),
					Statics.token(MapsActivity.this));
			result = parser.getStopsMap();
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// An empty result keeps the previous stops and markers as they are rather than wiping
			// them.
			if (!result.isEmpty()) {
				stops = result;
				addItemsToMap(stops, bounds);
			}
		}
	}

	private MarkerOptions getMarkerForItem(MapStops m) {
		MarkerOptions markerOptions = new MarkerOptions().title(m.getName())
				.position(new LatLng(m.getLatitude(), m.getLongitude()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_durak));
		// Without a fix the marker has no snippet; with one, the snippet is the distance from
		// calcDistance, as text.
		if (myLocation != null)
			markerOptions = markerOptions.snippet(String.valueOf(Statics
					.calcDistance(myLocation.getLatitude(),
							myLocation.getLongitude(), m.getLatitude(),
							m.getLongitude())));
		return markerOptions;
	}

	/**
	 * For example, with markers for A and B and a result of B and C, C is added if it lies inside
	 * bounds, and A's marker is removed from both the map and visibleMarkers.
	 */
	private void addItemsToMap(Map<String, MapStops> stops, LatLngBounds bounds) {
		// First, collect the markers whose stops are no longer in the result
		Set<String> toBeRemoved = new HashSet<String>(visibleMarkers.keySet());
		toBeRemoved.removeAll(stops.keySet());

		// Second, add any points that are in the bounds and are not already
		// shown
		Set<Entry<String, MapStops>> toBeAdded = new HashSet<Entry<String, MapStops>>(
				stops.entrySet());
		toBeAdded.removeAll(visibleMarkers.entrySet());
		for (Entry<String, MapStops> entry : toBeAdded) {
			// The id check keeps a stop from getting a second marker when it is already shown.
			if (bounds.contains(new LatLng(entry.getValue().getLatitude(), 
					entry.getValue().getLongitude()))
					&& !visibleMarkers.containsKey(entry.getValue().getId())) {
				// Add the points that are new to the map
				Marker m = mMap.addMarker(getMarkerForItem(entry.getValue()));
				visibleMarkers.put(entry.getValue().getId(), m);
			}
		}
		// Removal is guarded by containsKey, so a key that is already gone leaves nothing to
		// remove.
		for (String item : toBeRemoved) {
			if (visibleMarkers.containsKey(item)) {
				visibleMarkers.get(item).remove();
				visibleMarkers.remove(item);
			}
		}
	}

	/**
	 * Scans every key and returns the first whose value equals value, or null if none does; the
	 * cost grows with the map size.
	 */
	public static Object getKeyFromValue(Map hm, Object value) {

		for (Object o : hm.keySet()) {

			if (hm.get(o).equals(value)) {

				return o;
			}

		}
		return null;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop so the analytics know when the map is on screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
