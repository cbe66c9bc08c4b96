package com.jalmeza.ideas.weather.forecast.free.listener;

import android.widget.ImageView;

import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;

/**
 * Receives a row's refresh tap from CityWeatherAdapter: its position, the city shown and the
 * spinning icon.
 */
public interface OnCustomClickListener {
    void OnRefreshLocation(int position, OneDayForecast oldObj, ImageView iconView);
}
