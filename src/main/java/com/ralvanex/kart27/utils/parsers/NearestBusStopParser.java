/*
 * Fetches a JSON array in which each element pairs a distance with a nested busStop object, and
 * flattens each pair into one NearestBusStop. Construction performs the request and parsing
 * immediately after Statics.givePermit, so getNearestBusStops just returns what was collected.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.NearestBusStop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearestBusStopParser {

    private static String TAG = NearestBusStopParser.class.getName();
    private String url;

    /**
     * Keeps the response order and any duplicates, since entries are only appended.
     */
    private List<NearestBusStop> nearestBusStops;


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public NearestBusStopParser(String url, String header, String token) {
        Statics.givePermit();

        nearestBusStops = new ArrayList<>();

        this.url = url;
        Log.d(TAG, "Line 32: "+url);
        startParsingYay(header, token);
    }

    private void startParsingYay(String header, String token) {
        try {


            String response = JSONStringifier.GET(url, header, token);

            JSONArray jsonArray = new JSONArray(response);

            Log.d(TAG, response);


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                // The stop fields live under "busStop" while "distance" sits on the outer element,
                // so {"distance":120.5,"busStop":{...}} yields a stop with distance 120.5.
                JSONObject el = (JSONObject) obj.get("busStop");
                NearestBusStop bs = new NearestBusStop();
                bs.setDistance(obj.getDouble("distance"));
                bs.setCode(el.getString("code"));

                // county, directionDescription and type may be absent and are then left unset,
                // while code, id, latitude, longitude and name are required.
                if (el.has("county"))
                    bs.setCounty(el.getString("county"));
                if (el.has("directionDescription"))
                    bs.setDirectionDescription(el.getString("directionDescription"));
                bs.setId(el.getString("id"));
                bs.setLatitude(el.getDouble("latitude"));
                bs.setLongitude(el.getDouble("longitude"));
                bs.setName(el.getString("name"));
                if (el.has("type"))
                    bs.setType(el.getString("type"));

                nearestBusStops.add(bs);

            }


        } catch (Exception e) {
            // A failure partway through the array keeps the stops added so far, and this log line
            // plus the stack trace are the only signal of it.
            Log.e(TAG, "Problem with " + TAG + " parser class. It cannot parse or get connected. " + e);
            e.printStackTrace();
        }
    }


    public List<NearestBusStop> getNearestBusStops() {
        return nearestBusStops;
    }

}
