package com.jalmeza.ideas.weather.forecast.free.listener;

import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;

import java.util.ArrayList;

public class OnRetrieveWeatherData {
    public void OnRetrieveOnDayOneCity(OneDayForecast weather) {
    }

    public void OnRetrieveOnDayMultiCity(ArrayList<OneDayForecast> weatherForecast) {
    }

    public void OnRetrieveTimeZone(String timeZoneId) {
    }
}
