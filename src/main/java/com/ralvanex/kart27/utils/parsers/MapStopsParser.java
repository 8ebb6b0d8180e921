/*
 * Downloads a JSON array of stops when constructed and turns each element into a MapStops keyed by
 * its id. The constructor sets up the collections, calls Statics.givePermit, stores the url and
 * runs startParsingYay at once. The work is therefore done synchronously, and getStopsMap only
 * reads the finished result.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.MapStops;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapStopsParser {

    private static String TAG = MapStopsParser.class.getName();
    private Set<MapStops> stopsSet;
    /**
     * Filled by startParsingYay and keyed by stop id. A later element with the same id replaces
     * the earlier one, as HashMap.put does.
     */
    private Map<String, MapStops> stopsMap;
    private String url;


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public MapStopsParser(String url, String header, String token) {
        stopsSet = new HashSet<>();
        stopsMap = new HashMap<>();
        Statics.givePermit();
        this.url = url;
        startParsingYay(header, token);
    }

    private void startParsingYay(String header, String token){
        try {

            // Any exception here or below ends the loop, including a missing required key or an
            // element that is not an object. Stops already put stay in the map and the rest are
            // dropped.
            String response = JSONStringifier.GET(url, header, token);
             Log.d(TAG, "URL GENERATED: "+url);

            JSONArray jsonArray = new JSONArray(response);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                MapStops stop = new MapStops();
                stop.setCode(jsonObject.getString("code"));

                // county, type and directionDescription are optional and stay unset when absent.
                // The other keys are read with getters that throw when the key is missing.
                if(jsonObject.has("county"))
                    stop.setCounty(jsonObject.getString("county"));

                stop.setLatitude(jsonObject.getDouble("latitude"));
                stop.setLongitude(jsonObject.getDouble("longitude"));
                stop.setName(jsonObject.getString("name"));

                if(jsonObject.has("type"))
                    stop.setType(jsonObject.getString("type"));

                if(jsonObject.has("directionDescription"))
                    stop.setDirectionDescription(jsonObject.getString("directionDescription"));

                stop.setId(jsonObject.getString("id")); //ID is the map key
                stop.setMetrobusStop(jsonObject.getBoolean("isMetrobusStop"));

                stopsMap.put(stop.getId(), stop);


            }
        } catch (Exception e) {
            Log.e(TAG, "Problem with "+TAG+" parser class. It cannot parse or get connected. "+e);
            e.printStackTrace();
        }
    }


    /**
     * Returns the map itself, which is empty when the request or the first element failed.
     */
    public Map<String, MapStops> getStopsMap() {
        return stopsMap;
    }
}
