/*
 * Stateless helpers shared across the app: fixed keys and type codes, resource and package
 * lookups, soft-keyboard control, fonts from assets, and converters between model types. Favorites
 * live as one string: each is turned into JSON with Gson, the entries are joined by
 * listToWritableString and split back by getFavorite, and isAtSharedPrefs reads the stored string
 * through SharedPreferencesObjects. Distance helpers compute kilometres between coordinates and
 * format metre strings. Two density ladders map screen density to a bucket name or to a dot
 * radius.
 */
package com.ralvanex.kart27.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.BusLineBuses;
import com.ralvanex.kart27.utils.models.BusLines;
import com.ralvanex.kart27.utils.models.MapStops;
import com.ralvanex.kart27.utils.models.NearestBusStop;
import com.ralvanex.kart27.utils.models.SearchAdvice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Statics {
   public static int maxItemsInGrid = 8;
    public static String login = "login";
	/**
	 * Fixed at 60,000 ms, which is one minute.
	 */
	public static int timeOutMillis() {
		return 60000;
	}

    /**
     * The bus/stop codes and the first/not-first show codes reuse the values 0 and 1, so a value
     * alone does not tell which pair it belongs to.
     */
    public static final int typeBus = 0;
    public static final int typeStop = 1;
    public static final int typeFirstShow = 0;
    public static final int typeNotFirstShow = 1;

    public static final String showType = "showType";
    public static final String lineName = "lineName";
    public static final String direction = "direction";
    public static final String busInfo = "busInfo";
    public static final String stopInfo = "stopInfo";
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Falls back to "0.0.0" when the package manager cannot find the app's own package name.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0.0";
        }
    }


    public static String getResource(Context context, int resource) {
        return context.getResources().getString(resource);
    }


    /**
     * Hides the keyboard through the field's window token; flag 0 hides it whether it was shown
     * explicitly or implicitly.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits every operation; on
     * Gingerbread and earlier nothing is changed.
     */
    public static void givePermit() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public static String header(Context ctx) {
        return ctx.getResources().getString(R.string.header_type);
    }

    public static String token(Context ctx) {
        return ctx.getResources().getString(R.string.token);
    }


    /**
     * Each call builds a new Typeface from the asset file, and nothing is cached between calls.
     */
    public static Typeface typeBold(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Bold.ttf");
    }

    public static Typeface typeRegular(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Regular.ttf");
    }


    /**
     * Copies the shared fields one by one; data type and time-to-stop are fixed to empty and zero
     * instead of being read from the advice.
     */
    public static Bus convertToBus(SearchAdvice advice) {
        Bus bus = new Bus();
        bus.setCode(advice.getCode());
        bus.setDataType("");
        bus.setDescription(advice.getDescription());
        bus.setGarage(advice.getGarage());
        bus.setId(advice.getId());
        bus.setName(advice.getName());
        bus.setType(advice.getType());
        bus.setJourneyDuration(advice.getJourneyDuration());
        bus.setTimeToStop(0);
        bus.setDirections(advice.getDirections());

        return bus;
    }
    /**
     * Distance is fixed at 0.0; the field mapping is the same as in convertMapStop.
     */
    public static NearestBusStop convertToDetail(SearchAdvice advice) {
        NearestBusStop busStop = new NearestBusStop();
        busStop.setCode(advice.getCode());
        busStop.setType(advice.getType());
        busStop.setDistance(0.0);
        busStop.setLatitude(advice.getLatitude());
        busStop.setLongitude(advice.getLongitude());
        busStop.setCounty(advice.getCounty());
        busStop.setDirectionDescription(advice.getDirectionDescription());
        busStop.setName(advice.getName());
        busStop.setId(advice.getId());

        return busStop;
    }


    // Pads the list with placeholder lines up to the given size.
    public static List<BusLines> fillLines(final List<BusLines> line, final int size) {
        // Works on a copy, so the caller's list is never changed, and a list already longer than
        // size comes back unpadded. Example: 5 lines with size 8 give 3 added entries built from
        // "-11" and a space, 8 in all.
        List<BusLines> listOfBuses
                = new ArrayList<BusLines>(line.size());
        listOfBuses.addAll(line);
        if (listOfBuses.size() <= size) {
            int rest = size - listOfBuses.size();
            for (int i = 0; i < rest; i++)
                listOfBuses.add(new BusLines("-11", " "));

        }
        return listOfBuses;
    }

    /**
     * Builds size entries whose first value is the index as text, from "0" to size-1, each with a
     * single space as the second value.
     */
    public static List<BusLines> emptyLines(final int size) {
        List<BusLines> listOfBuses
                = new ArrayList<BusLines>();
        for (int i = 0; i < size; i++)
            listOfBuses.add(new BusLines(String.valueOf(i), " "));
        return listOfBuses;
    }


    /**
     * Shallow copy: the new ArrayList holds the same BusLines objects.
     */
    public static ArrayList<BusLines> convert(List<BusLines> bus) {
        ArrayList<BusLines> listOfBuses = new ArrayList<BusLines>(bus.size());
        listOfBuses.addAll(bus);
        return listOfBuses;
    }


    /**
     * Relies on BusLineBuses.equals and returns -1 when no element matches.
     */
    public static int findIndex(final List<BusLineBuses> list, BusLineBuses bus) {
        return list.indexOf(bus);
    }

    public static String isAtSharedPrefs(final String lookAt, SharedPreferencesObjects obj) {
        // Empty for a missing key and also when no preferences were obtained, so callers cannot
        // tell the two cases apart.
        return obj.readFromSharedPrefs(lookAt, "");
    }

    // Favorites are stored as one string, entries separated by "_n_".
    public static List<String> getFavorite(final String longString) {
        // Without this check, "".split would return one empty entry instead of an empty list.
        // split drops trailing empty strings, so the separator left after the last entry adds
        // nothing: "a_n_b_n_" gives [a, b]. A LinkedList is returned so callers can add or remove
        // entries.
        if (longString.isEmpty()) {
            return new LinkedList<String>();
        }
        return new LinkedList<String>(Arrays.asList(longString.split("_n_")));
    }

    public static String convertFavoriteBusToJSON(final Bus bus) {
        Gson gson = new Gson();
        String json = gson.toJson(bus);
        return json;
    }


    /**
     * Every entry, the last one included, is followed by "_n_". To read back intact, entries must
     * not contain "_n_" themselves.
     */
    public static String listToWritableString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (!list.isEmpty()) {

            for (String s : list) {
                sb.append(s).append("_n_");
            }
        }
        return sb.toString();
    }

    public static String convertFavoriteStopToJSON(final NearestBusStop stop) {
        Gson gson = new Gson();
        String json = gson.toJson(stop);
        return json;
    }

    /**
     * Gson matches JSON keys to Bus fields by name, so favorites already stored depend on those
     * field names.
     */
    public static Bus convertJSONFavoriteBusToObject(final String bus) {
        Gson gson = new Gson();
        Bus busObj = gson.fromJson(bus, Bus.class);
        return busObj;
    }

    public static NearestBusStop convertJSONFavoriteStopToObject(final String stop) {
        Gson gson = new Gson();
        NearestBusStop nearestBusStop = gson.fromJson(stop, NearestBusStop.class);
        return nearestBusStop;
    }

    /**
     * Same field mapping as convertToDetail, with distance fixed at 0.0.
     */
    public static NearestBusStop convertMapStop(MapStops mapStop) {
        NearestBusStop busStop = new NearestBusStop();
        busStop.setCode(mapStop.getCode());
        busStop.setType(mapStop.getType());
        busStop.setDistance(0.0);
        busStop.setLatitude(mapStop.getLatitude());
        busStop.setLongitude(mapStop.getLongitude());
        busStop.setCounty(mapStop.getCounty());
        busStop.setDirectionDescription(mapStop.getDirectionDescription());
        busStop.setName(mapStop.getName());
        busStop.setId(mapStop.getId());

        return busStop;
    }

    // Great-circle distance between two coordinates, in kilometres.
    public static double calcDistance(double lat1, double lon1,double lat2, double lon2) {
        double theta = lon1 - lon2;
        // Spherical law of cosines, giving the cosine of the central angle between the two points.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just above 1 for identical or very close points; the clamp
        // keeps acos from returning NaN.
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        // Each degree of arc counts as 60 nautical miles, and 1.1515 turns that into statute
        // miles; the next line converts miles to kilometres. One degree gives 60 × 1.1515 ×
        // 1.609344 ≈ 111.19 km.
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;

        return (dist);
    }
    public static String convertDistance(final String distance) {
        // A string of whole metres longer than three characters is shown in kilometres with one
        // decimal, cut not rounded: "12345" becomes "12,3 km". Shorter strings get " m".
        if (distance.length() > 3) {
            return distance.substring(0, distance.length() - 3) + ","
                    + distance.substring(distance.length() - 3, distance.length() - 2) + " km";
        } else {
            // "850" becomes "850 m", and the empty string becomes " m".
            return distance + " m";
        }

    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


    /**
     * Thresholds are checked from highest down and the first match wins: density 2.625 gives
     * "xhdpi", and anything below 1.0 gives "ldpi".
     */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }

        if (density >= 3.0) {
            return "xxhdpi";
        }

        if (density >= 2.0) {
            return "xhdpi";
        }

        if (density >= 1.5) {
            return "hdpi";
        }

        if (density >= 1.0) {
            return "mdpi";
        }

        return "ldpi";
    }
    /**
     * Uses the same thresholds as getDensityName: density 2.625 falls in the 2.0 band and gives 5,
     * and anything below 1.0 gives 1.
     */
    public static float dotRadiusOfPager(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return 12;
        }
        if (density >= 3.0) {
            return 10;
        }
        if (density >= 2.0) {
            return 5;
        }
        if (density >= 1.5) {
            return 3;
        }
        if (density >= 1.0) {
            return 2;
        }

        return 1;
    }

}
