/*
 * Robolectric tests that drive MainActivity end to end against a WeatherServer created for each
 * test, with both service URLs pointed at it. Each test calls launch to copy the database, store
 * any old cities, start the activity and run LocationService's start command. It then uses await
 * to poll the main looper until the background tasks' results show in the rows or the database.
 * Helpers read row text through the RecyclerView, dump stored cities as one string, and reach
 * private listener fields by reflection.
 */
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

import org.json.JSONObject;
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
    /**
     * Static so the static helpers can reach them; setUp replaces each one per test.
     */
    static ContextWrapper app;
    static WeatherServer server;
    static MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted by default; the permission test revokes it.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        server = new WeatherServer();
        // Both bases get the same address, so weather and time zone requests hit the same test
        // server.
        CONSTANTS.WEATHER_URL = CONSTANTS.TIMEZONE_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores London's served temperature, which some tests change, because the table is
        // static and shared by later tests.
        WeatherServer.CITIES[0][5] = "11.2";
    }

    /** Stores old values for the cities, launches the app and starts its service as the system would. */
    static void launch(String... storedIds) throws Exception {
        new DBAdapter(app).createDataBase();
        for (String id : storedIds) {
            // The unquoted id is numeric and getString returns it as text; temp 0 and description
            // "old" are values a refresh must overwrite, and current stays false.
            OneDayForecast city = new OneDayForecast(new JSONObject("{id:" + id + ",name:old,main:{temp:0},weather:[{description:old}]}"));
            city.timeZone = "Asia/Tokyo";
            DBHelper.UpdateWeather(app, city);
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        // Robolectric only records started services, so the intent the activity started is taken
        // and its service created and started by hand; that start makes the location request.
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 20 ms of simulated time, which delivers
        // posted AsyncTask results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 500 tries with 10 ms of real sleep, about five seconds, running the looper between
        // tries because the background work runs on real threads.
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
        // Works only for a bound row; findViewHolderForAdapterPosition returns null for others.
        return ((RecyclerView) view(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String row(int position) {
        return ((TextView) rowView(position, R.id.txt_weather)).getText().toString();
    }

    static String stored() {
        String text = "";
        // Example: one stored London row gives "London 11.2 light rain Asia/Tokyo false;".
        for (OneDayForecast city : DBHelper.getWeatherData(app))
            text += city.name + " " + city.temp + " " + city.description + " " + city.timeZone + " " + city.current + ";";
        return text;
    }

    /**
     * getDeclaredField sees only fields declared on type itself, hence the explicit class
     * argument.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout swipe = view(R.id.swipe_refresh_layout);
        // Sets the spinner as a real pull would, then calls the registered refresh listener
        // directly instead of simulating the drag gesture.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        return swipe;
    }

    static void offline() {
        // A null active network makes IS_NETWORK_CONNECTED report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launchShowsStoredCitiesAndPullRefreshesThem() throws Exception {
        launch("2643743", "1850147");
        assertFalse(view(R.id.layout_no_places).isShown());
        // Matched by pattern because the clock part changes; \w+ \d\d:\d\d matches e.g. "Mon
        // 14:05".
        await(() -> row(0).matches("London  11\u00b0C\nlight rain\n\\w+ \\d\\d:\\d\\d"));
        // The refresh overwrote name, temp and description but kept the stored Asia/Tokyo zone and
        // false flag.
        assertEquals("London 11.2 light rain Asia/Tokyo false;Tokyo 16.4 few clouds Asia/Tokyo false;", stored());
        // A new served temperature proves the pull made a new request: 15.0 rounds to 15 in the
        // row.
        WeatherServer.CITIES[0][5] = "15.0";
        SwipeRefreshLayout swipe = pull();
        await(() -> !swipe.isRefreshing());
        assertTrue(row(0).startsWith("London  15\u00b0C"));
        assertTrue(stored().startsWith("London 15.0 light rain Asia/Tokyo false;"));
        offline();
        // Offline, the pull ends its spinner at once.
        assertFalse(pull().isRefreshing());
    }

    @Test
    public void withoutPermissionOrNetworkNothingOpens() throws Exception {
        // Revoked before launch so the activity's permission check fails.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        launch();
        assertTrue(view(R.id.layout_no_places).isShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the dialog's button, a permission request is expected.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Without permission add-place leaves the search hidden; with permission but offline it
        // shows the no-connection toast instead.
        view(R.id.btn_addPlace).performClick();
        assertFalse(view(R.id.search_view).isShown());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        offline();
        view(R.id.btn_addPlace).performClick();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.search_view).isShown());
    }

    @Test
    public void menuOpensPrivacyPolicyAndBackClosesSearchThenEnds() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_privacy_policy);
        // The menu item must start the privacy screen, whose content is then checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The content frame's first child is the TextView that setContentView installed.
        ViewGroup policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.privacy_policy), ((TextView) policy.getChildAt(0)).getText().toString());
        view(R.id.btn_addPlace).performClick();
        // The first back closes the open search without finishing; the second finishes.
        activity.onBackPressed();
        assertFalse(view(R.id.search_view).isShown() || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchAddsPickedCityFirst() throws Exception {
        launch("2643743");
        view(R.id.btn_addPlace).performClick();
        AutoCompleteTextView field = view(R.id.search_view);
        // A partial, mixed-case query; the test expects exactly one suggestion.
        field.setText("tOK");
        await(() -> field.getAdapter().getCount() == 1);
        // Picks the suggestion as the drop-down would; Robolectric shows none.
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
        // Picking hides the search field.
        assertFalse(field.isShown());
        await(() -> stored().contains("Tokyo 16.4 few clouds Asia/Tokyo false;"));
        // The new city goes above the stored London.
        assertTrue(row(0).startsWith("Tokyo  16\u00b0C\nfew clouds") && row(1).startsWith("London"));
    }

    /** The start (README): prints the row that a location fix near London brings. */
    @Test
    public void start() throws Exception {
        launch();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A fix near London, fed to the LocationManager so LocationService broadcasts it.
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The location-based row is stored with current true and the JVM's default zone id.
        await(() -> stored().equals("London 11.2 light rain " + TimeZone.getDefault().getID() + " true;"));
        System.out.println(row(0));
        assertFalse(view(R.id.layout_no_places).isShown());
        // The fourth line, after the clock, is the current-location label.
        assertTrue(row(0).matches("London  11\u00b0C\nlight rain\n.*\nCurrent location"));
    }

    @Test
    public void dragMovesRow() throws Exception {
        launch("2643743", "2988507");
        // The ItemTouchHelper is found as the list's first item decoration, and its private
        // callback gets rows 0 and 1 as one drag step would.
        RecyclerView list = view(R.id.recyclerView);
        ((ItemTouchHelper.Callback) field(list.getItemDecorationAt(0), ItemTouchHelper.class, "mCallback")).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // Forces a rebind so the row texts follow the moved data.
        list.getAdapter().notifyDataSetChanged();
        idle();
        await(() -> row(0).startsWith("Paris") && row(1).startsWith("London"));
    }

    @Test
    public void rowRefreshFetchesThatCityAgainAndStopsOnFailure() throws Exception {
        launch("2643743");
        // Waits for the launch refresh before changing the served temperature.
        await(() -> stored().contains("11.2"));
        WeatherServer.CITIES[0][5] = "15.0";
        View icon = rowView(0, R.id.img_refresh);
        icon.performClick();
        // The spin starts on the click and is cleared once the fetch result arrives.
        assertNotNull(icon.getAnimation());
        await(() -> icon.getAnimation() == null);
        assertTrue(row(0).startsWith("London  15\u00b0C"));
        // With the server stopped the fetch fails, yet the spin must still stop.
        server.stop();
        WeatherServer.CITIES[0][5] = "20.0";
        icon.performClick();
        await(() -> icon.getAnimation() == null);
        offline();
        icon.performClick();
        // Offline, the icon has no animation right after the click.
        assertNull(icon.getAnimation());
        // Neither failed refresh changed the stored row.
        assertEquals("London 15.0 light rain Asia/Tokyo false;", stored());
    }
}
