/*
 * Fetches a bus line's timetable JSON inside the constructor and builds two results: a
 * LineSchedule carrying the line data and direction descriptions, and a map from each direction to
 * rows that place the workday, Saturday and Sunday times with the same index side by side.
 * Schedule records are split into those whose direction is exactly DEPARTURE and all others, and
 * their times are appended in input order to one list per day type. These lists are then padded
 * with empty strings so every row can read all three columns. Any exception is logged and
 * swallowed, leaving whatever had been built.
 */
package com.ralvanex.kart27.utils.parsers;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.ralvanex.kart27.utils.JSONStringifier;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.models.LineSchedule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineScheduleParser {
    private String url;

    private static String TAG = LineScheduleParser.class.getName();
    /**
     * topSchedule gets its bus line and descriptions only at the end of a successful parse; the
     * inner objects are all created through it.
     */
    private LineSchedule topSchedule = new LineSchedule();
    /**
     * One list per day type for departures, holding formatted times in input order; markCodeDep
     * gets one mark code per departure record, whatever its day type.
     */
    private List<String> workDaysTimingDep = new LinkedList<> ();
    private List<String> saturdayTimingDep = new LinkedList<> ();
    private List<String> sundayTimingDep = new LinkedList<> ();
    private List<String> markCodeDep = new LinkedList<>();
    /**
     * Every non-departure direction appends to these same lists, so their times are not kept apart
     * by direction.
     */
    private List<String> workDaysTimingArr = new LinkedList<> ();
    private List<String> saturdayTimingArr = new LinkedList<> ();
    private List<String> sundayTimingArr = new LinkedList<> ();
    private List<String> markCodeArr = new LinkedList<> ();
    /**
     * The values in these maps are the shared lists above, so all keys of one map point to the
     * same list object; the departure maps only ever get the key DEPARTURE.
     */
    private Map<String, List<String> > workDaysTimingMapDep = new TreeMap<>();
    private Map<String, List<String> > saturdayTimingMapDep = new TreeMap<>();
    private Map<String, List<String> > sundayTimingMapDep = new TreeMap<>();
    private Map<String, List<String> > workDaysTimingMapArr = new TreeMap<>();
    private Map<String, List<String> > saturdayTimingMapArr = new TreeMap<>();
    private Map<String, List<String> > sundayTimingMapArr = new TreeMap<>();
    /**
     * Result map, sorted by direction name, from each direction to its table rows.
     */
    private Map<String, List<LineSchedule.Timing>> timingsOfDirection = new TreeMap<>();
    /**
     * Distinct non-empty directions in first-seen order, indexed by the row-building loops below.
     */
    private List<String> keysMapDep = new ArrayList<>();
    private List<String> keysMapArr = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public LineScheduleParser(String url, String header, String token) {
        Statics.givePermit();
        this.url = url;
        // Parsing runs in the constructor, so creating the object blocks until the response has
        // been fetched and processed.
        startParsingYay(header, token);
    }

    private void startParsingYay(String header, String token) {
        try {
            String response = JSONStringifier.GET(url, header, token);
            Log.d(TAG, "URL GENERATED: " + url);

            JSONObject jobj = new JSONObject(response);
            Log.d(TAG, "URL GENERATED: " + response);

              // descriptions, lineSchedules and busLine are all required; a missing one throws
              // before anything is stored.
              JSONArray descriptionsArray  = jobj.getJSONArray("descriptions");
              JSONArray lineSchedulesArray = jobj.getJSONArray("lineSchedules");
              JSONObject busLine = jobj.getJSONObject("busLine");
              List<LineSchedule.Descriptions> descriptions = new LinkedList<>();
              LineSchedule.BusLine busLines = topSchedule.new BusLine();

            //****************** descriptions ********************
            for (int i = 0; i < descriptionsArray.length(); i++) {
              // Each description needs direction, description and id.
              JSONObject job = (JSONObject) descriptionsArray.get(i);
              LineSchedule.Descriptions desc = topSchedule.new Descriptions();
              desc.setDirection(job.getString("direction"));
              desc.setDescription(job.getString("description"));
              desc.setId(job.getString("id"));
              descriptions.add(desc);

             }

            for (int i = 0; i < lineSchedulesArray.length(); i++) {
                JSONObject job = (JSONObject) lineSchedulesArray.get(i);
                LineSchedule.LineSchedules sche = topSchedule.new LineSchedules();
                // Starts empty, so a record without markCode is formatted as the bare time.
                String markCode = "";
                sche.setId(job.getString("id"));
                sche.setDirection(job.getString("direction"));
                sche.setDayType(job.getString("dayType"));
                if (job.has("markCode")){
                sche.setMarkCode(job.getString("markCode"));
                markCode = job.getString("markCode");
                }
                sche.setTime(job.getString("time"));
                sche.setPublicBus(job.getBoolean("isPublicBus"));
                

                // String.matches compares the whole string as a regular expression, so only a
                // direction exactly equal to DEPARTURE takes this branch; every other value, lower
                // case included, goes to the arrival side.
                if (sche.getDirection().matches("DEPARTURE")){
                    String dayType = job.getString("dayType");
                    // A day type other than WORKDAY, SATURDAY or SUNDAY adds no time, but it still
                    // adds a mark code and its direction below.
                    if (dayType.matches("WORKDAY")){
                        // Drops the last three characters of time and wraps the rest in the mark
                        // code on both sides: time 06:30:00 with mark code A becomes A06:30A, and
                        // without a mark code it becomes 06:30. A time shorter than three
                        // characters throws and ends parsing.
                        workDaysTimingDep.add(markCode + "" + job.getString("time").substring(0,job.getString("time").length() - 3) + "" + markCode);
                        workDaysTimingMapDep.put(sche.getDirection(), workDaysTimingDep);
                    }

                    else if(dayType.matches("SATURDAY")){
                        saturdayTimingDep.add(markCode + "" + job.getString("time").substring(0,job.getString("time").length() - 3) + "" + markCode);
                        saturdayTimingMapDep.put(sche.getDirection(), saturdayTimingDep);
                    }

                    else if(dayType.matches("SUNDAY")){
                        sundayTimingDep.add(markCode  + "" + job.getString("time").substring(0,job.getString("time").length() - 3) + "" + markCode);
                        sundayTimingMapDep.put(sche.getDirection(), sundayTimingDep);
                    }
                    // A record without markCode is stored as a single space, which keeps
                    // markCodeDep at one entry per departure record.
                    String s = sche.getMarkCode() == null ? " " : sche.getMarkCode();
                    markCodeDep.add(s);
                    if(sche.getDirection() != null && !sche.getDirection().isEmpty() &&  !(keysMapDep.contains(sche.getDirection())) ){
                        keysMapDep.add(sche.getDirection());
                    }
                }
                else{
                    String dayType = job.getString("dayType");
                    if (dayType.matches("WORKDAY")){
                        workDaysTimingArr.add(markCode + "" + job.getString("time").substring(0,job.getString("time").length() - 3) + "" + markCode);
                        workDaysTimingMapArr.put(sche.getDirection(), workDaysTimingArr);
                    }
                    else if(dayType.matches("SATURDAY")){
                        saturdayTimingArr.add(markCode + "" + job.getString("time").substring(0,job.getString("time").length() - 3) + "" + markCode);
                        saturdayTimingMapArr.put(sche.getDirection(), saturdayTimingArr);
                    }
                    else if(dayType.matches("SUNDAY")){
                        sundayTimingArr.add(markCode + "" + job.getString("time").substring(0,job.getString("time").length() - 3) + "" + markCode);
                        sundayTimingMapArr.put(sche.getDirection(), sundayTimingArr);
                    }

                    // An empty mark code is stored as a single space.
                    String s = sche.getMarkCode().isEmpty() ? " " : sche.getMarkCode();
                    markCodeArr.add(s);
                    if( sche.getDirection() != null && !sche.getDirection().isEmpty() && !(keysMapArr.contains(sche.getDirection()) ) ){
                        keysMapArr.add(sche.getDirection());
                    }
                }
            }

            // Each departure map holds at most the key DEPARTURE, so departureSize is 0 or 1, and
            // the loop runs once when any departure time was recorded.
            int departureSize = findSize(workDaysTimingMapDep.size(), saturdayTimingMapDep.size(), sundayTimingMapDep.size());
            for (int i = 0; i < departureSize; i++){
                 String direction = keysMapDep.get(i);
                 int workDaysTimingMapSize;
                // A day type with no times for this direction counts as 0.
                if (workDaysTimingMapDep.get(direction) != null){
                 workDaysTimingMapSize = workDaysTimingMapDep.get(direction).size();
                }
                else{
                    workDaysTimingMapSize = 0;
                }
                int saturdayTimingMapSize;
                if (saturdayTimingMapDep.get(direction) != null){
                 saturdayTimingMapSize = saturdayTimingMapDep.get(direction).size();
                }
                else{
                    saturdayTimingMapSize = 0;
                }
                int sundayTimingMapSize;
                if (sundayTimingMapDep.get(direction) != null){
                    sundayTimingMapSize = sundayTimingMapDep.get(direction).size();
                }
                else{
                    sundayTimingMapSize = 0;
                }
                // fillSize is the length of the longest of the three day lists; findSize(10, 4, 0)
                // gives 10.
                int fillSize = findSize(workDaysTimingMapSize, saturdayTimingMapSize, sundayTimingMapSize);

                // Pads all three lists with fillSize empty strings and maps the direction to them,
                // so every get(j) below with j under fillSize succeeds; with 10 workday, 4
                // Saturday and 0 Sunday times, rows 4 to 9 have a blank Saturday cell and every
                // Sunday cell is blank.
                fillEmpty(fillSize, direction);
                List<LineSchedule.Timing> timingsList = new LinkedList<>();
                for (int j = 0; j < fillSize; j++) {

                    LineSchedule.Timing timings = topSchedule.new Timing();
                    timings.setWorkTime(workDaysTimingMapDep.get(direction).get(j));
                    timings.setSaturdayTime(saturdayTimingMapDep.get(direction).get(j));
                    timings.setSundayTime(sundayTimingMapDep.get(direction).get(j));
                    // markCodeDep is indexed by row number, so row j takes the mark code of the
                    // j-th departure record in input order, whichever day type that record had.
                    timings.setMarkCode(markCodeDep.get(j));
                    timings.setDirection(direction);
                    timingsList.add(timings);

                }
                timingsOfDirection.put(direction, timingsList);
            }
            //************************ DEPARTURE END ************************

            int arrivalSize = findSize(workDaysTimingMapArr.size(), saturdayTimingMapArr.size(), sundayTimingMapArr.size());
            // arrivalSize counts distinct arrival directions on the busiest day type; keysMapArr
            // lists them in first-seen order.
            for (int i = 0; i < arrivalSize; i++){
                // Follows the departure pattern, but several directions can exist here and they
                // all read the same shared lists, so the rows of each direction start at index 0
                // of the combined times.
                String direction = keysMapArr.get(i);
                int workDaysTimingMapSize;
                if (workDaysTimingMapArr.get(direction) != null){
                    workDaysTimingMapSize = workDaysTimingMapArr.get(direction).size();
                }
                else{
                    workDaysTimingMapSize = 0;
                }
                int saturdayTimingMapSize;
                if (saturdayTimingMapArr.get(direction) != null){
                    saturdayTimingMapSize = saturdayTimingMapArr.get(direction).size();
                }
                else{
                    saturdayTimingMapSize = 0;
                }
                int sundayTimingMapSize;
                if (sundayTimingMapArr.get(direction) != null){
                    sundayTimingMapSize = sundayTimingMapArr.get(direction).size();
                }
                else{
                    sundayTimingMapSize = 0;
                }
                int fillSize = findSize(workDaysTimingMapSize, saturdayTimingMapSize, sundayTimingMapSize);

                // fillEmptyArr appends to the shared lists each time, so padding added for earlier
                // directions stays at their ends.
                fillEmptyArr(fillSize, direction);

                List<LineSchedule.Timing> timingsList = new LinkedList<>();
                for (int j = 0; j < fillSize; j++) {

                    LineSchedule.Timing timings = topSchedule.new Timing();
                    timings.setWorkTime(workDaysTimingMapArr.get(direction).get(j));
                    timings.setSaturdayTime(saturdayTimingMapArr.get(direction).get(j));
                    timings.setSundayTime(sundayTimingMapArr.get(direction).get(j));
                    // Row j takes the mark code of the j-th non-departure record in input order.
                    timings.setMarkCode(markCodeArr.get(j));
                    timings.setDirection(direction);
                    timingsList.add(timings);

                }
                // TreeMap keeps directions sorted by name, not in the order of keysMapArr.
                timingsOfDirection.put(direction, timingsList);
            }
            //************************ BusLines ********************
            busLines.setId(busLine.getString("id"));
            // id, code, directions, journeyDuration, name and type are required on busLine, while
            // description and garage are optional; type is stored untrimmed here.
            busLines.setCode(busLine.getString("code"));
            if(busLine.has("description"))
                busLines.setDescription(busLine.getString("description"));
            JSONArray directionsArray = busLine.getJSONArray("directions");
            List<String> directions = new ArrayList<>();
            for (int j = 0; j < directionsArray.length(); j++) {
                directions.add(directionsArray.getString(j));
            }
            busLines.setDirections(directions);
            busLines.setJourneyDuration(busLine.getInt("journeyDuration"));
            if(busLine.has("garage"))
                busLines.setGarage(busLine.getString("garage"));
            busLines.setName(busLine.getString("name"));
            busLines.setType(busLine.getString("type"));


              // Attached only after every earlier step has succeeded, so a failure anywhere leaves
              // topSchedule without its bus line and descriptions.
              topSchedule.setBusLine(busLines);
              topSchedule.setDescriptions(descriptions);


        } catch (Exception e) {
            Log.e(TAG, "Problem with " + TAG + " parser class. It cannot parse or get connected. " + e);
            e.printStackTrace();
        }
    }

    /**
     * Appends fill empty strings to each departure day list and maps the direction to that list; a
     * fill of 0 adds nothing but still creates the map entries that the row loop reads.
     */
    private void fillEmpty(int fill, String direction) {
                List<String> wL = new ArrayList<>();
                 for (int f = 0; f != fill; f++){
                    wL.add("");
                }
                workDaysTimingDep.addAll(wL);
                workDaysTimingMapDep.put(direction, workDaysTimingDep);

                List<String> wsat = new ArrayList<>();
                for (int f = 0; f != fill; f++){
                    wsat.add("");
                }
                saturdayTimingDep.addAll(wsat);
                saturdayTimingMapDep.put(direction, saturdayTimingDep);


                 List<String> wsun = new ArrayList<>();
                for (int f = 0; f != fill; f++){
                    wsun.add("");
                }
                sundayTimingDep.addAll(wsun);
                sundayTimingMapDep.put(direction, sundayTimingDep);

    }

    /**
     * Applies the same padding as fillEmpty to the non-departure lists and maps.
     */
    private void fillEmptyArr(int fill, String direction) {
        List<String> wL = new ArrayList<>();
        for (int f = 0; f != fill; f++){
            wL.add("");
        }
        workDaysTimingArr.addAll(wL);
        workDaysTimingMapArr.put(direction, workDaysTimingArr);

        List<String> wsat = new ArrayList<>();
        for (int f = 0; f != fill; f++){
            wsat.add("");
        }
        saturdayTimingArr.addAll(wsat);
        saturdayTimingMapArr.put(direction, saturdayTimingArr);

        List<String> wsun = new ArrayList<>();
        for (int f = 0; f != fill; f++){
            wsun.add("");
        }
        sundayTimingArr.addAll(wsun);
        sundayTimingMapArr.put(direction, sundayTimingArr);

    }

    /**
     * Returns the largest of three ints; for example, findSize(3, 7, 5) is 7.
     */
    private static int findSize(int a, int b, int c){
        int size = a;
        if (b > size)
        size = b;
        if (c > size)
            size = c;
        return size;
    }

    /**
     * Returns the internal map, which is empty when parsing failed before the rows were built.
     */
    public Map<String, List<LineSchedule.Timing>> getTimingsOfDirection() {
        return timingsOfDirection;
    }

    /**
     * Returns the same LineSchedule instance the parser filled in, created when the parser is
     * constructed.
     */
    public LineSchedule getTopSchedule() {
        return topSchedule;
    }

}
