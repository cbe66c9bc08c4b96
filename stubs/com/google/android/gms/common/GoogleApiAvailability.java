// Play services stand-in: always available.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Reports SUCCESS even where the real check would fail.
 */
public class GoogleApiAvailability {
    public static GoogleApiAvailability getInstance() {
        return new GoogleApiAvailability();
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
