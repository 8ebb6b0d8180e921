/*
 * Fetches a JSON array from a URL with the given header and token, and turns each element into a
 * BusLineBuses holding a stop's fields, its property strings and the live buses listed for it. All
 * the work happens inside the constructor: it logs the URL, calls Statics.givePermit, stores the
 * URL and parses, and callers then read the result through getBusLinesList. Any exception stops
 * parsing and is logged and swallowed, so the list holds only the elements finished before the
 * failure.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.BusLineBuses;
import com.ralvanex.kart27.utils.models.BusesForBusLine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLineBusesParser {

    private String url;

    private static String TAG = BusLineBusesParser.class.getName();

    /**
     * Filled only during construction, in response order; stays empty when the fetch or the
     * top-level parse fails.
     */
    private List<BusLineBuses> busLinesList = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public BusLineBusesParser(String url, String header, String token) {
        Log.d(TAG, "URL FOR LIVE BUSES: " + url);
        Statics.givePermit();
        this.url = url;
        // Parsing runs synchronously here, so creating the object blocks until the response has
        // been fetched and processed.
        startParsingYay(header, token);

    }

    /**
     * Each element needs buses, stop and properties; a missing one throws JSONException, which
     * ends the loop for this and every later element.
     */
    private void startParsingYay(String header, String token) {
        try {
            String response = JSONStringifier.GET(url, header, token);
            JSONArray jarr = new JSONArray(response);
            Log.d(TAG, "" + response);

            for (int i = 0; i < jarr.length(); i++) {
                // Assumes every array element is an object; anything else throws
                // ClassCastException, which the catch below handles.
                JSONObject job = (JSONObject) jarr.get(i);
                BusLineBuses line = new BusLineBuses();

                JSONArray buses = job.getJSONArray("buses");
                JSONObject stop = job.getJSONObject("stop");
                JSONArray propertiesArray = job.getJSONArray("properties");
                List<String> props = new ArrayList<>();

                for (int j = 0; j < propertiesArray.length(); j++) {
                    props.add(propertiesArray.getString(j));
                    Log.d(TAG, "PROPERTY'LI: " + propertiesArray.getString(j));
                }

                line.setProperties(props);

                List<BusesForBusLine> busList = new LinkedList<>();
                for (int j = 0; j < buses.length(); j++) {

                    BusesForBusLine busLine = new BusesForBusLine();
                    JSONObject liveBus = (JSONObject) buses.get(j);

                    // busLocation, directionDescription and type are optional per bus; when
                    // busLocation is absent the coordinates are simply not set.
                    if (liveBus.has("busLocation")) {
                        JSONObject busLocation = liveBus.getJSONObject("busLocation");
                        busLine.setLatitude(busLocation.getDouble("latitude"));
                        busLine.setLongitude(busLocation.getDouble("longitude"));
                    }

                    if (liveBus.has("directionDescription")) {
                        busLine.setDirectionDescription(liveBus.getString("directionDescription"));
                    }

                    if (liveBus.has("type")) {
                        busLine.setType(liveBus.getString("type"));
                    }
                    // order and elapsedTime are required, so one bus without them discards its
                    // whole stop and every stop after it.
                    busLine.setOrder(liveBus.getString("order"));
                    busLine.setElapsedTime(liveBus.getInt("elapsedTime"));
                    busList.add(busLine);

                }

                line.setBusStatus(busList);
                // Stop id, name, latitude, longitude and code are required; county,
                // directionDescription and type are optional.
                line.setId(stop.getString("id"));

                if (stop.has("county")) {
                    line.setCounty(stop.getString("county"));
                }

                line.setName(stop.getString("name"));

                if (stop.has("directionDescription")) {
                    line.setDirectionDescription(stop.getString("directionDescription"));
                }

                line.setLatitude(stop.getDouble("latitude"));
                line.setLongitude(stop.getDouble("longitude"));
                line.setCode(stop.getString("code"));
                if (stop.has("type")) {
                    line.setType(stop.getString("type"));
                }

                // Added only after every field of the stop has been read, so a stop that fails
                // part way never reaches the list.
                busLinesList.add(line);
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem with " + TAG + " parser class. It cannot parse or get connected. " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public List<BusLineBuses> getBusLinesList() {
        return busLinesList;
    }
}
