/*
 * Started service that gets single location fixes and broadcasts them. On creation it registers
 * itself with the application as the object to call for a new request, each start command asks for
 * one update, and each fix goes out as an intent with lat and lng doubles. START_STICKY asks the
 * system to restart it after it is killed.
 */
package com.jalmeza.ideas.weather.forecast.free.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import com.jalmeza.ideas.weather.forecast.free.MyApplication;
import com.jalmeza.ideas.weather.forecast.free.listener.OnForceRetrieveLocation;
import com.jalmeza.ideas.weather.forecast.free.utils.PERMISSION;

public class LocationService extends Service implements OnForceRetrieveLocation, LocationListener {
    @Override
    public void onCreate() {
        super.onCreate();
        ((MyApplication) getApplication()).setLocationRequestListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RequestLocation();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service can only be started, not bound.
        return null;
    }

    @Override
    public void RequestLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Prefers GPS when it is on, otherwise the network provider. The request is skipped when
        // that provider is off too or fine location permission is missing, and then no fix
        // arrives.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (PERMISSION.hasLocationPermission(this) && manager.isProviderEnabled(provider))
            manager.requestSingleUpdate(provider, this, null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Receivers of this action read the coordinates as doubles under the keys lat and lng.
        sendBroadcast(new Intent("com.droidworld.weather.forecast.free.onReceiveLocationUpdate")
                .putExtra("lat", location.getLatitude()).putExtra("lng", location.getLongitude()));
    }
}
