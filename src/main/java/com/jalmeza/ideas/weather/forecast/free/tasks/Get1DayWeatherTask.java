/*
 * Fetches current weather for one city on a background thread and hands the result to the listener
 * on the UI thread, showing the swipe spinner meanwhile. The time zone and current flag given to
 * the constructor are copied onto the parsed result, since parsing fills neither.
 */
package com.jalmeza.ideas.weather.forecast.free.tasks;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

import com.jalmeza.ideas.weather.forecast.free.constant.CONSTANTS;
import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;
import com.jalmeza.ideas.weather.forecast.free.listener.OnRetrieveWeatherData;

/** Params: a city id, or latitude and longitude. Hands on null on any failure. */
public class Get1DayWeatherTask extends AsyncTask<String, Void, OneDayForecast> {
    private String timeZoneId;
    private boolean isCurrentLocation;
    private SwipeRefreshLayout swipeLayout;
    private OnRetrieveWeatherData listener;

    public Get1DayWeatherTask(String timeZoneId, Boolean isCurrentLocation, SwipeRefreshLayout swipeLayout, OnRetrieveWeatherData listener) {
        this.timeZoneId = timeZoneId;
        this.isCurrentLocation = isCurrentLocation;
        this.swipeLayout = swipeLayout;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // swipeLayout may be null; then no spinner is touched.
        if (swipeLayout != null)
            swipeLayout.setRefreshing(true);
    }

    @Override
    protected OneDayForecast doInBackground(String... params) {
        // A non-null second param gives a coordinate query, e.g. ("51.5", "-0.1") gives
        // lat=51.5&lon=-0.1; otherwise the first param is a city id, e.g. id=2643743.
        String query = params.length > 1 && params[1] != null ? "lat=" + params[0] + "&lon=" + params[1] : "id=" + params[0];
        try {
            // units=metric makes temp Celsius, matching the °C the rows print.
            OneDayForecast weather = new OneDayForecast(CONSTANTS.GET(CONSTANTS.WEATHER_URL + "weather?" + query + "&units=metric&appid=" + CONSTANTS.WEATHER_KEY));
            weather.timeZone = timeZoneId;
            weather.current = isCurrentLocation;
            return weather;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(OneDayForecast weather) {
        if (swipeLayout != null)
            swipeLayout.setRefreshing(false);
        // Called even with null, after the spinner stops, so the listener can end its own refresh
        // state.
        listener.OnRetrieveOneDayOneCity(weather);
    }
}
