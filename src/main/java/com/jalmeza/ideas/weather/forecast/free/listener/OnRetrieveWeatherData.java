package com.jalmeza.ideas.weather.forecast.free.listener;

import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;

import java.util.ArrayList;

/**
 * Base class with empty callbacks for the three background tasks' results, so a listener overrides
 * only the ones it needs.
 */
public class OnRetrieveWeatherData {
    public void OnRetrieveOneDayOneCity(OneDayForecast weather) {
    }

    public void OnRetrieveOneDayMultiCity(ArrayList<OneDayForecast> weatherForecast) {
    }

    public void OnRetrieveTimeZone(String timeZoneId) {
    }
}
