/*
 * Main screen that lists saved cities' one-day weather from the local database, refreshes it over
 * the network, and adds cities picked through place autocomplete or sent by a location broadcast.
 * onCreate wires the views, loads stored forecasts into CityWeatherAdapter, starts LocationService
 * and starts a refresh of all cities. Later updates come from swipe-to-refresh, each row's refresh
 * icon and incoming location updates. A picked place goes through a Places lookup, then
 * GetTimeZoneTask, then getWeatherData, which saves the result through DBHelper and inserts it
 * into the adapter. The client is connected only between onStart and onStop, and the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.jalmeza.ideas.weather.forecast.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmeza.ideas.weather.forecast.free.adapter.CityWeatherAdapter;
import com.jalmeza.ideas.weather.forecast.free.adapter.PlaceAutocompleteAdapter;
import com.jalmeza.ideas.weather.forecast.free.classes.SimpleItemTouchHelperCallback;
import com.jalmeza.ideas.weather.forecast.free.constant.CONSTANTS;
import com.jalmeza.ideas.weather.forecast.free.db.DBAdapter;
import com.jalmeza.ideas.weather.forecast.free.db.DBHelper;
import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;
import com.jalmeza.ideas.weather.forecast.free.listener.OnAddDismissListener;
import com.jalmeza.ideas.weather.forecast.free.listener.OnCustomClickListener;
import com.jalmeza.ideas.weather.forecast.free.listener.OnForceRetrieveLocation;
import com.jalmeza.ideas.weather.forecast.free.listener.OnRetrieveWeatherData;
import com.jalmeza.ideas.weather.forecast.free.service.LocationService;
import com.jalmeza.ideas.weather.forecast.free.tasks.Get1DayWeatherTask;
import com.jalmeza.ideas.weather.forecast.free.tasks.GetMultiCityWeatherTask;
import com.jalmeza.ideas.weather.forecast.free.tasks.GetTimeZoneTask;
import com.jalmeza.ideas.weather.forecast.free.utils.PERMISSION;
import com.jalmeza.ideas.weather.forecast.free.views.MaterialSearchView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {


    /**
     * Built in onCreate from the stored forecasts, then updated by each weather callback in this
     * class through addCity or updateCities.
     */
    private CityWeatherAdapter mWeatherAdapter;
    /**
     * Empty-state view: hidden when stored forecasts exist or a city is added, and never made
     * visible again by this class.
     */
    private RelativeLayout layoutNoPlaces;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, getWeatherData and GetMultiCityWeatherTask; this class itself turns
     * the spinner on only when a refresh starts online, and off when the device is offline.
     */
    private SwipeRefreshLayout swipeLayout;

    private ItemTouchHelper mItemTouchHelper;
    private FloatingActionButton btnAddPlace;

    /**
     * Created before the autocomplete adapter, which is given this client; Place details lookups
     * also go through it.
     */
    private GoogleApiClient mGoogleApiClient;
    private PlaceAutocompleteAdapter mSearchViewAdapter;

    private MaterialSearchView searchView;
    private AdView adView;

    /**
     * Application object that owns the interstitial ad and the location-request listener;
     * locationRequester is read from it again whenever it is still null.
     */
    private MyApplication globV;
    private OnForceRetrieveLocation locationRequester;

    /**
     * Given to the adapter as its callback; OnRefreshLocation gets a row's forecast and the icon
     * whose animation must be stopped when the refresh ends.
     */
    private OnCustomClickListener onLocationRefreshListener = new OnCustomClickListener() {
        @Override
        public void OnRefreshLocation(int position, OneDayForecast oldObj, final ImageView iconView) {
            // Offline: stop the icon animation and skip the request entirely.
            if (!CONSTANTS.IS_NETWORK_CONNECTED(MainActivity.this, false)) {
                iconView.clearAnimation();
                return;
            }

            // Reuses the row's stored time zone and current-location flag, and passes null where
            // getWeatherData passes swipeLayout.
            Get1DayWeatherTask weatherTask = new Get1DayWeatherTask(oldObj.getTimeZone(), oldObj.IsCurrentLocation(), null,
                    new OnRetrieveWeatherData() {
                        @Override
                        public void OnRetrieveOneDayOneCity(OneDayForecast latestObj) {
                            super.OnRetrieveOneDayOneCity(latestObj);
                            // Saves the fresh forecast first, then stops the icon and gives the
                            // forecast to the adapter through the same addCity call that new
                            // cities use.
                            DBHelper.UpdateWeather(MainActivity.this, latestObj);
                            iconView.clearAnimation();
                            mWeatherAdapter.addCity(latestObj);
                        }
                    });
            // The task is given the stored row id instead of coordinates; the other two arguments
            // are null.
            weatherTask.execute(oldObj.getId(), null, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the PlaceAutocompleteAdapter below is created, because that adapter is
        // given mGoogleApiClient.
        InitializeGoogleClient();

        setContentView(R.layout.activity_main);
        globV = (MyApplication) getApplicationContext();

        //show ad if not opened from widget
        if (!getIntent().hasExtra("widgit_called")) {
            globV.showInterstitial(new OnAddDismissListener() {
                @Override
                public void onDismiss() {
                    checkLocationPermission();
                }
            });
        } else {
            checkLocationPermission();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        // Prepares the database before DBHelper.getWeatherData reads it further down; an
        // IOException is only printed, so startup goes on.
        DBAdapter helper = new DBAdapter(getApplicationContext());
        try {
            helper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        locationRequester = globV.getLocationRequestListener();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.closeSearch();
            }
        });
        setSupportActionBar(toolbar);

        layoutNoPlaces = findViewById(R.id.layout_no_places);
        btnAddPlace = findViewById(R.id.btn_addPlace);
        swipeLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        searchView = findViewById(R.id.search_view);
        searchView.setCursorDrawable(R.drawable.custom_cursor);

        // Opens search only when online and when the permission check returns true; the listener
        // passed to the check shows a toast about the missing permission.
        btnAddPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CONSTANTS.IS_NETWORK_CONNECTED(MainActivity.this, true)) {
                    if (!PERMISSION.hasLocationPermission(MainActivity.this, new DialogInterface.OnClickListener() {//true if permission granted
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(MainActivity.this, getString(R.string.app_name) + " wont be able to access your location weather without Location Permission", Toast.LENGTH_LONG).show();
                        }
                    })) {
                        return;
                    }

                    searchView.showSearch();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Suggestions come through mGoogleApiClient, and choosing one runs
        // mAutocompleteClickListener.
        mSearchViewAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, null, null);
        searchView.setAdapter(mSearchViewAdapter);
        searchView.setOnItemClickListener(mAutocompleteClickListener);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // Pull-to-refresh asks for a fresh location if a requester exists, then refreshes all
        // stored cities. When offline it only cancels the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CONSTANTS.IS_NETWORK_CONNECTED(MainActivity.this, false)) {

                    if (locationRequester == null) {
                        locationRequester = globV.getLocationRequestListener();
                    }
                    if (locationRequester != null)
                        locationRequester.RequestLocation();

                    getMultiWeatherData();
                    swipeLayout.setRefreshing(true);
                } else
                    swipeLayout.setRefreshing(false);
            }
        });

        // Forecasts saved in earlier sessions are shown at once, before any network refresh
        // finishes.
        ArrayList<OneDayForecast> obs = DBHelper.getWeatherData(MainActivity.this);

        if (obs.size() > 0) {
            layoutNoPlaces.setVisibility(View.GONE);
        }

        mWeatherAdapter = new CityWeatherAdapter(this, obs, swipeLayout, onLocationRefreshListener);
        recyclerView.setAdapter(mWeatherAdapter);

        //drag/drop for arranging items
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mWeatherAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);


        // Without Play Services the activity finishes, but finish() does not return, so the
        // receiver setup and refresh below still run in this call.
        if (!CONSTANTS.CheckPlayServices(this)) {
            finish();
        } else {
            startService(new Intent(MainActivity.this, LocationService.class));
        }

        // The receiver stays registered until onDestroy; this action string must match the one
        // used by whatever sends the location updates.
        IntentFilter filter = new IntentFilter("com.droidworld.weather.forecast.free.onReceiveLocationUpdate");
        registerReceiver(onReceiveLocationUpdate, filter);

        //call MyCurrent location if it is ON
        if (CONSTANTS.IS_LOCATION_ENABLE(this)) {
            if (locationRequester == null) {
                locationRequester = globV.getLocationRequestListener();
            }

            if (locationRequester != null)
                locationRequester.RequestLocation();
        }
        getMultiWeatherData();
    }

    /**
     * When permission is missing, shows an explanation dialog whose Allow button runs the
     * permission check with a toast listener. When the first check already passes, the same check
     * is run again with a toast listener.
     */
    private void checkLocationPermission() {
        if (!PERMISSION.hasLocationPermission(MainActivity.this)) {//true=permission granted
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setMessage(getString(R.string.app_name) + " need to access your device location in order to show current weather.");
            alert.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (!PERMISSION.hasLocationPermission(MainActivity.this, new DialogInterface.OnClickListener() {//true if permission granted
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(MainActivity.this, getString(R.string.app_name) + " wont be able to access your location weather without Location Permission", Toast.LENGTH_LONG).show();
                        }
                    })) {
                        return;
                    }
                }
            });
            alert.setNegativeButton("Not Now", null);
            alert.show();
        } else {
            if (!PERMISSION.hasLocationPermission(MainActivity.this, new DialogInterface.OnClickListener() {//true if permission granted
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(MainActivity.this, getString(R.string.app_name) + " wont be able to access your location weather without Location Permission", Toast.LENGTH_LONG).show();
                }
            })) {
                return;
            }
        }
    }

    /**
     * Fetches one city's forecast from either one argument or a latitude/longitude pair of
     * strings. On a result it saves it, hides the empty state, inserts the row and scrolls to the
     * top 500 ms later. Any other number of arguments builds the task but does not execute it.
     */
    private void getWeatherData(String timeZoneId, Boolean isCurrentLocation, String... params) {
        if (!CONSTANTS.IS_NETWORK_CONNECTED(this, false))
            return;

        Get1DayWeatherTask weatherTask = new Get1DayWeatherTask(timeZoneId, isCurrentLocation, swipeLayout,
                new OnRetrieveWeatherData() {
                    @Override
                    public void OnRetrieveOneDayOneCity(OneDayForecast weather) {
                        // A null result leaves both the database and the list unchanged.
                        if (weather != null) {
                            DBHelper.UpdateWeather(MainActivity.this, weather);
                            layoutNoPlaces.setVisibility(View.GONE);
                            mWeatherAdapter.addCity(weather);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            }, 500);
                        }
                    }
                });
        // Reached only when online, so offline calls return above and leave the search view open.
        searchView.closeSearch();

        if (params.length == 1)
            weatherTask.execute(params[0]);
        else if (params.length == 2)
            weatherTask.execute(params[0], params[1]);
    }

    /**
     * Refreshes all stored cities in one task and writes each returned forecast with
     * UpdateWeatherWithoutLocation. updateCities is called even when the list is null.
     */
    private void getMultiWeatherData() {
        if (!CONSTANTS.IS_NETWORK_CONNECTED(this, false))
            return;

        new GetMultiCityWeatherTask(this, swipeLayout, new OnRetrieveWeatherData() {
            @Override
            public void OnRetrieveOneDayMultiCity(ArrayList<OneDayForecast> weatherForecast) {
                super.OnRetrieveOneDayMultiCity(weatherForecast);
                if (weatherForecast != null) {
                    for (int x = 0; x < weatherForecast.size(); x++)
                        DBHelper.UpdateWeatherWithoutLocation(MainActivity.this, weatherForecast.get(x));
                }
                mWeatherAdapter.updateCities(weatherForecast);
            }
        })
                .execute();
    }

    /**
     * Each location broadcast sends the current-location row through getWeatherData, using the
     * device's default time zone. The lat and lng extras become strings, so 40.5 becomes "40.5"; a
     * missing extra reads as 0.0.
     */
    BroadcastReceiver onReceiveLocationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Double lat = intent.getExtras().getDouble("lat"), lng = intent.getExtras().getDouble("lng");
            getWeatherData(TimeZone.getDefault().getID(), true, lat + "", lng + "");
        }
    };

    /**
     * Only Places.GEO_DATA_API is added, which getPlaceById below needs; the connection-failure
     * listener is empty.
     */
    private void InitializeGoogleClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
            }
        }).addApi(Places.GEO_DATA_API).build();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Without permission, returns true to consume the click, and the toast listener also
        // closes search; with permission the superclass handles the item.
        if (id == R.id.action_search) {
            if (!PERMISSION.hasLocationPermission(MainActivity.this, new DialogInterface.OnClickListener() {//true if permission granted
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(MainActivity.this, getString(R.string.app_name) + " wont be able to access your location weather without Location Permission", Toast.LENGTH_LONG).show();
                    searchView.closeSearch();
                }
            })) {
                return true;
            }

            return super.onOptionsItemSelected(item);
        } else if (id == R.id.menu_privacy_policy) {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }


    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only the place id is used here. Details arrive later from getPlaceById through
            // mUpdatePlaceDetailsCallback, while the keyboard and search close right away.
            final AutocompletePrediction item = mSearchViewAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            item.getPrimaryText(null);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            hideKeyboard(view);
            searchView.closeSearch();
        }
    };

    /**
     * On a failed status the buffer is released and nothing else happens. On success, the first
     * place's coordinates go to GetTimeZoneTask, whose time zone id then runs getWeatherData with
     * isCurrentLocation false.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                places.release();
                return;
            }
            // latLng is copied out before release() below, because Place objects from a
            // PlaceBuffer are valid only until the buffer is released.
            final Place place = places.get(0);
            final LatLng latLng = place.getLatLng();
            GetTimeZoneTask timeTask = new GetTimeZoneTask(new OnRetrieveWeatherData() {
                @Override
                public void OnRetrieveTimeZone(String timeZoneId) {
                    getWeatherData(timeZoneId, false, latLng.latitude + "", latLng.longitude + "");
                }
            });
            timeTask.execute(latLng.latitude + "", latLng.longitude + "");
            places.release();
        }
    };


    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open search first; only with search closed does it finish the activity.
        if (searchView.isSearchOpen())
            searchView.closeSearch();
        else
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop, so the Places client is connected only while the
        // activity is started.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        // Matches the registerReceiver call in onCreate; skipping it would leak the receiver.
        unregisterReceiver(onReceiveLocationUpdate);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }
}
