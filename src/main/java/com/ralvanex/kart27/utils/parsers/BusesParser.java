/*
 * Fetches, inside the constructor, a JSON array of live buses for a stop and maps each element to
 * a Bus, which callers read afterwards through getBuses. Each element carries a nested line object
 * with the line's identity and route data, plus per-bus fields such as time to stop, data type,
 * properties, door number and an optional outrun. Exceptions from the fetch or from parsing are
 * logged and swallowed, so buses finished before the failure stay in the list.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusesParser {

    private String url;

    private static String TAG = BusesParser.class.getName();

    private Map<String, Bus> busMap = new HashMap<>();

    private ArrayList<Bus> buses = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public BusesParser(String url, String header, String token) {
        Statics.givePermit();
        this.url = url;
        startParsingYay(header, token);

    }

    private void startParsingYay(String header, String token) {
        try {
            String response = JSONStringifier.GET(url, header, token);
            JSONArray jarr = new JSONArray(response);
            Log.d(TAG, "URL GENERATED: " + url);
            Log.d(TAG,"LIVE BUSES FOR STOP " + jarr);

            for (int i = 0; i < jarr.length(); i++) {
                JSONObject job = (JSONObject) jarr.get(i);
                // getJSONObject throws JSONException when line is missing, so every element must
                // have it.
                JSONObject busObj = job.getJSONObject("line");
                Bus bus = new Bus();

                if (busObj != null){
                    bus.setCode(busObj.getString("code"));
                    bus.setId(busObj.getString("id"));
                    if (busObj.has("description")) {
                        bus.setDescription(busObj.getString("description"));
                    }
                    bus.setName(busObj.getString("name"));
                    if (busObj.has("garage")) {
                        bus.setGarage(busObj.getString("garage"));
                    }
                    // type is trimmed and, together with code, id, name and journeyDuration, is
                    // required; description, garage and directions may be absent.
                    bus.setType(busObj.getString("type").trim());
                    bus.setJourneyDuration(busObj.getInt("journeyDuration"));
                    // Without directions, the bus's directions are not set.
                    if (busObj.has("directions")) {
                        JSONArray directionsArray = busObj.getJSONArray("directions");
                        List<String> directions = new ArrayList<>();
                        for (int j = 0; j < directionsArray.length(); j++) {
                            directions.add(directionsArray.getString(j));
                        }
                        bus.setDirections(directions);
                    }
                }

                // timeToStop, dataType and properties are required on the outer element, not on
                // line.
                bus.setTimeToStop(job.getInt("timeToStop"));
                bus.setDataType(job.getString("dataType"));

                JSONArray propertiesArray = job.getJSONArray("properties");
                List<String> properties = new ArrayList<>();

                for (int j = 0; j < propertiesArray.length(); j++){
                    properties.add(propertiesArray.getString(j));
                }

                bus.setProperties(properties);

                if (job.has("doorNo")){
                    bus.setDoorNo(job.getString("doorNo"));
                }

                if (job.has("busOutrun")){
                    JSONObject out = job.getJSONObject("busOutrun");
                    // BusOutrun is an inner class of Bus, so it is created through this bus
                    // instance.
                    Bus.BusOutrun outrun = bus.new BusOutrun();
                    // Inside busOutrun, doorNo, id and the nested outrun object are required and
                    // time is optional; a missing required field drops this bus and all later
                    // ones.
                    outrun.setOutrunDoorNo(out.getString("doorNo"));

                    if (out.has("time")){
                        outrun.setOutrunTime(out.getString("time"));
                    }

                    JSONObject inner = out.getJSONObject("outrun");

                    outrun.setOutrunCode(inner.getString("code"));
                    outrun.setOutrunDescription(inner.getString("description"));
                    outrun.setOutrunName(inner.getString("name"));
                    outrun.setOutrunIdInner(inner.getString("id"));
                    // Two ids are kept: the inner one from the nested outrun object and the outer
                    // one from busOutrun itself.
                    outrun.setOutrunIdOuter(out.getString("id"));
                    bus.setOutrun(outrun);

                }

                buses.add(bus);

            }

        } catch (Exception e) {
            Log.e(TAG, "Problem with " + TAG + " parser class. It cannot parse or get connected. " + e);
            e.printStackTrace();
        }

    }

    /**
     * Returns the internal list in response order.
     */
    public ArrayList<Bus> getBuses(){
        return buses;
    }
    public Map<String, Bus> getBusMap() {
        return busMap;
    }

}
