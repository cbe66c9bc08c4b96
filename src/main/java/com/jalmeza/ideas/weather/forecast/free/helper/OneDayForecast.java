/*
 * One city's weather as shown and stored. The JSON constructor fills id, name, temperature and the
 * first weather description from a current-weather answer; timeZone and current are set later by
 * the caller.
 */
package com.jalmeza.ideas.weather.forecast.free.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayForecast {
    public String id, name, description, timeZone;
    public double temp;
    public boolean current;

    public OneDayForecast() {
    }

    public OneDayForecast(JSONObject json) throws JSONException {
        // getString also returns a numeric id as text, as the tests' unquoted ids show.
        id = json.getString("id");
        name = json.getString("name");
        // Read from main.temp; the requests ask for metric units, so it is Celsius.
        temp = json.getJSONObject("main").getDouble("temp");
        // Only the first weather entry is used; an empty array throws JSONException.
        description = json.getJSONArray("weather").getJSONObject(0).getString("description");
    }

    public String getId() {
        return id;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean IsCurrentLocation() {
        return current;
    }
}
