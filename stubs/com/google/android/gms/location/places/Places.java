// Play services stand-in: place search over the stand-in server's cities.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import server.WeatherServer;

/**
 * Answers from WeatherServer.CITIES instead of the network, ignoring the client argument.
 */
public class Places {
    public static final Object GEO_DATA_API = new Object();
    public static final GeoData GeoDataApi = new GeoData();

    public static class GeoData {
        public PendingResult<ArrayList<AutocompletePrediction>> getAutocompletePredictions(GoogleApiClient client, String query) {
            ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
            // Keeps any city whose name contains the query, case-insensitively, so an empty query
            // keeps all three.
            for (String[] city : WeatherServer.CITIES)
                if (city[1].toLowerCase().contains(query.toLowerCase()))
                    predictions.add(new AutocompletePrediction(city[0], city[1]));
            return new PendingResult<>(predictions);
        }

        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
            PlaceBuffer buffer = new PlaceBuffer();
            String[] city = WeatherServer.byId(placeId);
            if (city != null)
                buffer.add(new Place(new LatLng(Double.parseDouble(city[2]), Double.parseDouble(city[3]))));
            return new PendingResult<>(buffer);
        }
    }
}
