/*
 * Looks up the time zone id for a latitude and longitude on a background thread and passes it to
 * the listener only on success; any failure is dropped.
 */
package com.jalmeza.ideas.weather.forecast.free.tasks;

import android.os.AsyncTask;

import com.jalmeza.ideas.weather.forecast.free.constant.CONSTANTS;
import com.jalmeza.ideas.weather.forecast.free.listener.OnRetrieveWeatherData;

public class GetTimeZoneTask extends AsyncTask<String, Void, String> {
    private OnRetrieveWeatherData listener;

    public GetTimeZoneTask(OnRetrieveWeatherData listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // params are latitude then longitude; the timestamp is the current time in whole
            // seconds since the epoch.
            return CONSTANTS.GET(CONSTANTS.TIMEZONE_URL + "timezone/json?location=" + params[0] + "," + params[1]
                    + "&timestamp=" + System.currentTimeMillis() / 1000 + "&key=" + CONSTANTS.TIMEZONE_KEY).getString("timeZoneId");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String timeZoneId) {
        // On failure no callback runs at all, so a caller waiting for one gets nothing.
        if (timeZoneId != null)
            listener.OnRetrieveTimeZone(timeZoneId);
    }
}
