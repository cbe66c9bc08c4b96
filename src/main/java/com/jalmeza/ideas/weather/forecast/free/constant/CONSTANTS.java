/*
 * Holds the base URLs and API keys for the weather and time zone services as mutable statics, so
 * other code can change them (the tests point both URLs at a test server). Also gives checks for
 * network, location providers and Play services, and a blocking JSON GET that the background tasks
 * call.
 */
package com.jalmeza.ideas.weather.forecast.free.constant;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalmeza.ideas.weather.forecast.free.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class CONSTANTS {
    public static String WEATHER_URL = "https://api.openweathermap.org/data/2.5/";
    public static String TIMEZONE_URL = "https://maps.googleapis.com/maps/api/";
    public static String WEATHER_KEY = "";
    public static String TIMEZONE_KEY = "";

    /**
     * Looks only at the active network; a null info counts as disconnected. With showMessage true
     * a short toast is shown before false is returned.
     */
    public static boolean IS_NETWORK_CONNECTED(Context context, boolean showMessage) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showMessage)
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
        return connected;
    }

    public static boolean IS_LOCATION_ENABLE(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on; a device with only the passive
        // provider gives false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean CheckPlayServices(Activity activity) {
        // Only SUCCESS counts; any other result, such as an update being required, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Blocks until the whole body is read, so call it off the main thread. Network, HTTP and JSON
     * errors all propagate; the body must be a JSON object, not an array.
     */
    public static JSONObject GET(String url) throws Exception {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty body makes next() throw NoSuchElementException.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
