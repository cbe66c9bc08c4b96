// Play services stand-in: a point.
package com.google.android.gms.maps.model;

/**
 * Stores both values as given, unlike the real one, which clamps latitude and wraps longitude.
 */
public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
