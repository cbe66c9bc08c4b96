package com.jalmeza.ideas.weather.forecast.free.listener;

/**
 * A single callback with no arguments, onDismiss, for listeners to implement.
 */
public interface OnAddDismissListener {
    void onDismiss();
}
