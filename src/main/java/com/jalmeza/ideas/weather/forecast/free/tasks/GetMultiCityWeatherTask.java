/*
 * Refreshes every stored city in one request. The constructor reads the ids from the database on
 * the calling thread and joins them with commas; the background step fetches the group endpoint
 * and parses each list entry; onPostExecute stops the spinner and hands the list, or null on any
 * failure, to the listener.
 */
package com.jalmeza.ideas.weather.forecast.free.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

import com.jalmeza.ideas.weather.forecast.free.constant.CONSTANTS;
import com.jalmeza.ideas.weather.forecast.free.db.DBHelper;
import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;
import com.jalmeza.ideas.weather.forecast.free.listener.OnRetrieveWeatherData;

import org.json.JSONArray;

import java.util.ArrayList;

public class GetMultiCityWeatherTask extends AsyncTask<Void, Void, ArrayList<OneDayForecast>> {
    private String ids;
    private SwipeRefreshLayout swipeLayout;
    private OnRetrieveWeatherData listener;

    /**
     * Ids are fixed at construction, so cities stored later are left out. Example: stored 2643743
     * and 1850147 give "2643743,1850147".
     */
    public GetMultiCityWeatherTask(Context context, SwipeRefreshLayout swipeLayout, OnRetrieveWeatherData listener) {
        ids = "";
        for (OneDayForecast city : DBHelper.getWeatherData(context))
            ids += (ids.isEmpty() ? "" : ",") + city.id;
        this.swipeLayout = swipeLayout;
        this.listener = listener;
    }

    @Override
    protected ArrayList<OneDayForecast> doInBackground(Void... params) {
        try {
            // Parsed entries carry no timeZone or current; CityWeatherAdapter.updateCities copies
            // those from the existing rows.
            JSONArray list = CONSTANTS.GET(CONSTANTS.WEATHER_URL + "group?id=" + ids + "&units=metric&appid=" + CONSTANTS.WEATHER_KEY).getJSONArray("list");
            ArrayList<OneDayForecast> cities = new ArrayList<>();
            for (int i = 0; i < list.length(); i++)
                cities.add(new OneDayForecast(list.getJSONObject(i)));
            return cities;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<OneDayForecast> cities) {
        // Unlike Get1DayWeatherTask there is no null check, so a swipeLayout must be given.
        swipeLayout.setRefreshing(false);
        listener.OnRetrieveOneDayMultiCity(cities);
    }
}
