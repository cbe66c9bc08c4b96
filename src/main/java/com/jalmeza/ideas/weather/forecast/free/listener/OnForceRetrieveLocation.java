package com.jalmeza.ideas.weather.forecast.free.listener;

/**
 * One callback to ask for a location fix now; LocationService implements it.
 */
public interface OnForceRetrieveLocation {
    void RequestLocation();
}
