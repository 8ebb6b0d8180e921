/*
 * Parses the same kind of search response as SearchAdviceParser but keeps only elements whose type
 * is BusLine. Each kept element fills a SearchAdvice with id, node type, code, duration, name and
 * directions. Fetching and parsing run inside the constructor after Statics.givePermit, and
 * getSearchQueryList returns the resulting list.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.SearchAdvice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAdviceParserSchedule {

    private static String TAG = SearchAdviceParserSchedule.class.getName();
    private List<SearchAdvice> searchQueryList;
    private String url;




    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public SearchAdviceParserSchedule(String url, String header, String token) {
        searchQueryList = new ArrayList<>();
        Statics.givePermit();
        this.url = url;
        startParsingYay(header, token);
    }

    private void startParsingYay(String header, String token){
         try {

            String response = JSONStringifier.GET(url, header, token);

             Log.d(TAG, response+"");

             JSONArray jsonArray = new JSONArray(response);

         for(int i = 0; i < jsonArray.length(); i++){
             JSONObject jsonObject = (JSONObject) jsonArray.get(i);
             // This read happens for every element before the type filter, so a non-bus-line
             // element lacking "node" still aborts the rest of the parse.
             JSONObject node = (JSONObject) jsonObject.get("node");


             // only bus lines are kept for the schedule search
             if(jsonObject.getString("type").matches("BusLine")){
                 // Created only inside the branch, so skipped elements add nothing; elements typed
                 // BusLine, BusStop and BusLine leave two entries.
                 SearchAdvice searchObject = new SearchAdvice();

                 searchObject.setId(node.getString("id"));
                 searchObject.setNodeType(node.getString("type"));
                 searchObject.setCode(node.getString("code"));

                 if(node.has("description"))
                    searchObject.setDescription(node.getString("description"));
                 if(node.has("garage"))
                     searchObject.setGarage(node.getString("garage"));

                 // journeyDuration, name and directions are required, and only description and
                 // garage may be missing.
                 searchObject.setJourneyDuration(node.getInt("journeyDuration"));
                 searchObject.setName(node.getString("name"));

                 JSONArray directionsArray = node.getJSONArray("directions");
                 List<String> directions = new ArrayList<>();
                 for (int z = 0 ; z < directionsArray.length(); z++){
                        directions.add(directionsArray.getString(z));
                 }

                 searchObject.setDirections(directions);
                 searchObject.setType(jsonObject.getString("type"));

                 searchQueryList.add(searchObject);
             }


         }

        } catch (Exception e) {
            // On failure the list holds the bus lines parsed before the bad element, and only the
            // exception message is logged.
            Log.e(TAG, "Problem with "+TAG+" class. It cannot parse or get connected. "+e.getLocalizedMessage());
        }
    }


    public List<SearchAdvice> getSearchQueryList() {
        return searchQueryList;
    }
}
