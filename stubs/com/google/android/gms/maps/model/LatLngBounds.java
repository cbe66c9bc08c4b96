// Play services stand-in: ignored.
package com.google.android.gms.maps.model;

public class LatLngBounds {
}
