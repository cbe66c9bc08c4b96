// Play services stand-in: found places; failed when none.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class PlaceBuffer extends ArrayList<Place> {
    public Status getStatus() {
        return new Status(!isEmpty());
    }

    public void release() {
        clear();
    }
}
