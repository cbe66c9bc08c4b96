package com.jalmeza.ideas.weather.forecast.free;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.location.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.*;
import android.widget.*;

import com.jalmeza.ideas.weather.forecast.free.constant.CONSTANTS;
import com.jalmeza.ideas.weather.forecast.free.db.*;
import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;
import com.jalmeza.ideas.weather.forecast.free.service.LocationService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static ContextWrapper app;
    static WeatherServer server;
    static MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        server = new WeatherServer();
        CONSTANTS.WEATHER_URL = CONSTANTS.TIMEZONE_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        WeatherServer.CITIES[0][5] = "11.2";
    }

    /** Stores the cities with old values, launches the app and runs the service it started, as the system would. */
    static void launch(String... storedIds) throws Exception {
        new DBAdapter(app).createDataBase();
        for (String id : storedIds) {
            OneDayForecast city = new OneDayForecast();
            city.id = id;
            city.name = "old";
            city.timeZone = "Asia/Tokyo";
            DBHelper.UpdateWeather(app, city);
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static View rowView(int position, int id) {
        return ((RecyclerView) view(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String row(int position) {
        String text = "";
        for (int id : new int[]{R.id.txt_name, R.id.txt_temp, R.id.txt_details})
            text += ((TextView) rowView(position, id)).getText() + ", ";
        return text;
    }

    static String stored() {
        String text = "";
        for (OneDayForecast city : DBHelper.getWeatherData(app))
            text += city.name + " " + city.temp + " " + city.description + " " + city.timeZone + " " + city.current + ";";
        return text;
    }

    static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout swipe = view(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    static void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launchShowsAndRefreshesStoredCities() throws Exception {
        launch("2643743");
        assertFalse(view(R.id.layout_no_places).isShown());
        await(() -> row(0).matches("London, 11\u00b0C, light rain\n\\w+ \\d\\d:\\d\\d, "));
        assertEquals("London 11.2 light rain Asia/Tokyo false;", stored());
    }

    @Test
    public void withoutPermissionOrNetworkNothingOpens() throws Exception {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        launch();
        assertTrue(view(R.id.layout_no_places).isShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        offline();
        view(R.id.btn_addPlace).performClick();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.search_view).isShown());
    }

    @Test
    public void privacyPolicyMenuShowsPolicy() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_privacy_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        ViewGroup policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.privacy_policy), ((TextView) policy.getChildAt(0)).getText().toString());
    }

    @Test
    public void backClosesSearchThenEnds() throws Exception {
        launch();
        view(R.id.btn_addPlace).performClick();
        activity.onBackPressed();
        assertFalse(view(R.id.search_view).isShown() || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static void search(String text) throws Exception {
        view(R.id.btn_addPlace).performClick();
        ViewGroup search = view(R.id.search_view);
        ((EditText) search.getChildAt(0)).setText(text);
        ListView suggestions = (ListView) search.getChildAt(1);
        await(() -> suggestions.getCount() == 1);
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertFalse(search.isShown());
    }

    @Test
    public void searchAddsPickedCityFirst() throws Exception {
        launch();
        search("tOK");
        await(() -> stored().equals("Tokyo 16.4 few clouds Asia/Tokyo false;"));
        assertFalse(view(R.id.layout_no_places).isShown());
        search("par");
        await(() -> stored().contains("Paris"));
        assertTrue(row(0).startsWith("Paris, 14\u00b0C, clear sky") && row(1).startsWith("Tokyo"));
    }

    @Test
    public void dragMovesRow() throws Exception {
        launch("2643743", "2988507");
        RecyclerView list = view(R.id.recyclerView);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0))).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        await(() -> row(0).startsWith("Paris") && row(1).startsWith("London"));
    }

    @Test
    public void locationFixAddsNearestCityAsCurrent() throws Exception {
        launch();
        fix(48.9, 2.3);
        await(() -> stored().equals("Paris 13.5 clear sky " + TimeZone.getDefault().getID() + " true;"));
        assertTrue(row(0).matches("Paris, 14\u00b0C, clear sky\n.*\nCurrent location, "));
    }

    @Test
    public void pullRefreshesEveryStoredCity() throws Exception {
        launch("2643743", "1850147");
        await(() -> stored().contains("11.2"));
        WeatherServer.CITIES[0][5] = "15.0";
        SwipeRefreshLayout swipe = pull();
        await(() -> !swipe.isRefreshing());
        assertTrue(row(0).startsWith("London, 15\u00b0C, light rain"));
        assertEquals("London 15.0 light rain Asia/Tokyo false;Tokyo 16.4 few clouds Asia/Tokyo false;", stored());
    }

    @Test
    public void rowRefreshFetchesThatCityAgain() throws Exception {
        launch("2643743");
        await(() -> stored().contains("11.2"));
        WeatherServer.CITIES[0][5] = "15.0";
        View icon = rowView(0, R.id.img_refresh);
        icon.performClick();
        assertNotNull(icon.getAnimation());
        await(() -> icon.getAnimation() == null);
        assertTrue(row(0).startsWith("London, 15\u00b0C"));
        assertEquals("London 15.0 light rain Asia/Tokyo false;", stored());
    }

    @Test
    public void refreshesOfflineOrFailingStopAndChangeNothing() throws Exception {
        server.stop();
        launch("2643743");
        View icon = rowView(0, R.id.img_refresh);
        icon.performClick();
        await(() -> icon.getAnimation() == null);
        SwipeRefreshLayout swipe = pull();
        await(() -> !swipe.isRefreshing());
        offline();
        assertFalse(pull().isRefreshing());
        icon.performClick();
        assertNull(icon.getAnimation());
        assertTrue(row(0).startsWith("old, 0\u00b0C, "));
        assertEquals("old 0.0 null Asia/Tokyo false;", stored());
    }
}
