/*
 * Turns a mixed search-suggestion response into SearchAdvice objects, one per array element. Each
 * element carries a "type" and a "node", and the type decides which node fields are copied. Bus
 * lines get code, duration and a directions list, and bus stops get coordinates and location text.
 * The constructor calls Statics.givePermit and then fetches and parses straight away, so
 * getSearchQueryList returns a finished list.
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

public class SearchAdviceParser {

    private static String TAG = SearchAdviceParser.class.getName();
    private List<SearchAdvice> searchQueryList;
    private String url;




    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public SearchAdviceParser(String url, String header, String token) {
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
             // The node is read before the type is checked, so an element with no "node" object
             // stops parsing for the rest of the array.
             JSONObject node = (JSONObject) jsonObject.get("node");

             // This default object is what gets added when the type is neither BusLine nor
             // BusStop, so such elements still appear in the list with no fields set.
             SearchAdvice searchObject = new SearchAdvice();

             // matches is a full regular-expression match, and since "BusLine" has no special
             // characters it acts as an exact equality test.
             if(jsonObject.getString("type").matches("BusLine")){
                 searchObject = new SearchAdvice();

                 searchObject.setId(node.getString("id"));
                 searchObject.setNodeType(node.getString("type"));
                 searchObject.setCode(node.getString("code"));

                 if(node.has("description"))
                    searchObject.setDescription(node.getString("description"));
                 if(node.has("garage"))
                     searchObject.setGarage(node.getString("garage"));

                 searchObject.setJourneyDuration(node.getInt("journeyDuration"));
                 searchObject.setName(node.getString("name"));

                 // directions is required for bus lines, and its entries are copied in order, so
                 // ["A","B"] becomes a two-element list.
                 JSONArray directionsArray = node.getJSONArray("directions");
                 List<String> directions = new ArrayList<>();
                 for (int z = 0 ; z < directionsArray.length(); z++){
                        directions.add(directionsArray.getString(z));
                 }

                 searchObject.setDirections(directions);
                 searchObject.setType(jsonObject.getString("type"));

             }


             if(jsonObject.getString("type").matches("BusStop")){
                searchObject = new SearchAdvice();

                 searchObject.setCode(node.getString("code"));
                 if(node.has("county"))
                     searchObject.setCounty(node.getString("county"));
                 if(node.has("directionDescription"))
                     searchObject.setDirectionDescription(node.getString("directionDescription"));
                 searchObject.setId(node.getString("id"));
                 searchObject.setLatitude(node.getDouble("latitude"));
                 searchObject.setLongitude(node.getDouble("longitude"));
                 searchObject.setName(node.getString("name"));
                 // For bus stops the node's own type is optional, while the bus line branch
                 // requires it.
                 if(node.has("type"))
                     searchObject.setNodeType(node.getString("type"));
                 if(jsonObject.has("type"))
                     searchObject.setType(jsonObject.getString("type"));

             }

             // For example, elements typed BusLine, BusStop and Unknown give three entries, and
             // the last one is empty.
             searchQueryList.add(searchObject);



         }

        } catch (Exception e) {
            // Only the message is logged here, and entries added before the failure remain in the
            // list.
            Log.e(TAG, "Problem with "+TAG+" class. It cannot parse or get connected. "+e.getLocalizedMessage());
        }
    }


    public List<SearchAdvice> getSearchQueryList() {
        return searchQueryList;
    }
}
