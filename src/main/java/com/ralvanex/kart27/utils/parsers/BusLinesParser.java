/*
 * Fetches a JSON array of bus lines from a URL with a header and token inside the constructor and
 * builds one BusLines per element, which callers read through getBusLinesList. id, name, code,
 * type, journeyDuration and directions are required, while description and garage are optional.
 * The first element missing a required field ends parsing, and the exception is logged and
 * swallowed, so lines parsed before it are kept.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.BusLines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLinesParser {
    private String url;

    private static String TAG = BusLinesParser.class.getName();

    private Map<String, BusLines> busLinesMap = new HashMap<>();

    private List<BusLines> busLinesList = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public BusLinesParser(String url, String header, String token) {
        Statics.givePermit();
        this.url = url;
        startParsingYay(header, token);
        // Logged only after parsing has finished, since startParsingYay runs synchronously.
        Log.d(TAG, "Line 35: " + url);
    }

    private void startParsingYay(String header, String token) {

        try {
            String response = JSONStringifier.GET(url, header, token);
            JSONArray jarr = new JSONArray(response);

            for (int i = 0; i < jarr.length(); i++) {
                JSONObject job = (JSONObject) jarr.get(i);
                BusLines line = new BusLines();

                line.setId(job.getString("id"));

                if (job.has("description")) {
                    line.setDescription(job.getString("description"));
                }
                line.setName(job.getString("name"));

                if (job.has("garage")) {
                    line.setGarage(job.getString("garage"));
                }
                line.setCode(job.getString("code"));
                // Surrounding whitespace is trimmed from type, so " BUS " is stored as "BUS".
                line.setType(job.getString("type").trim());
                line.setJourneyDuration(job.getInt("journeyDuration"));
                JSONArray directionsArray = job.getJSONArray("directions");
                List<String> directions = new ArrayList<>();
                // Directions are copied in array order; an empty array gives an empty list.
                for (int j = 0; j < directionsArray.length(); j++) {
                    directions.add(directionsArray.getString(j));
                }
                line.setDirections(directions);
                busLinesList.add(line);
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem with " + TAG + " parser class. It cannot parse or get connected. " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list, which is empty if the request or the top-level parse failed.
     */
    public List<BusLines> getBusLinesList() {
        return busLinesList;
    }

}
