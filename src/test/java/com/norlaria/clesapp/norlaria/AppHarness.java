package com.norlaria.clesapp.norlaria;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// Runs the app in Robolectric as a user would: location permission granted, a position on the device,
// each AsyncTask run to its end at once, and the screens that the app starts started in turn.
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * The device position in every test; ways that start from the position begin here.
     */
    static final double HERE_LAT = 46.3650, HERE_LNG = 11.0350;

    @Before
    public void prepareDevice() {
        // Granted before any start, so MapsActivity sets up location at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(HERE_LAT);
        here.setLongitude(HERE_LNG);
        // Becomes the last known GPS location that GPSTracker reads.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Every AsyncTask runs its background work on the calling thread inside execute;
        // onPostExecute still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the app keeps its choices in static fields: a new start of the app begins without them
        MapsActivity.id_categoria = MapsActivity.categoria = MapsActivity.id_search = MapsActivity.id_categoriaCategorieList = null;
        // Defaults of a fresh start: walking mode, satellite map, no known position.
        MapsActivity.carMod = false;
        MapsActivity.satellite = true;
        MapsActivity.myLatitude = MapsActivity.myLongitude = 0;
    }

    @After
    public void resetTasks() {
        // Drops the executor override so the next test starts from the default.
        ShadowPausedAsyncTask.reset();
    }

    // replaces the rows of the database with those of data.sql
    static void loadData() throws Exception {
        try (InputStream in = AppHarness.class.getResourceAsStream("/data.sql");
             Connection con = DriverManager.getConnection(DB_Config.DB_URL + "?allowMultiQueries=true", DB_Config.DB_USER, DB_Config.DB_PASS)) {
            con.createStatement().execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static void idle() {
        // Runs what was posted to the main thread, such as onPostExecute and click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    // starts the screen that `from` asked for, as Android would
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent off the queue, so each started screen is checked once and in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static GoogleMap map(MapsActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).map;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idle so tasks and toasts caused by the click are done before asserting.
        idle();
    }

    // opens the menu of MapsActivity and picks one of its items
    static void menu(MapsActivity activity, int item) {
        click(activity, R.id.menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the item through its listener, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    // MapsActivity after picking category 7, as CategorieList starts it
    static MapsActivity categoryChosen() {
        // "0" is the position of the category in unsorted query order, "7" its id.
        return start(MapsActivity.class, new Intent().putExtra("norlaria.categoria", "0").putExtra("norlaria.id_categoriaCategorieList", "7"));
    }

    // MapsActivity after picking category 7, then its route routeId, as PercorsiList starts it
    static MapsActivity routeChosen(String routeId) {
        // Its result is dropped; it only sets the chosen category in MapsActivity's static fields.
        categoryChosen();
        return start(MapsActivity.class, new Intent().putExtra("norlaria.percorso", "0").putExtra("norlaria.id_categoria", routeId));
    }

    // route 10 of data.sql chosen and drawn with searchRoute
    static MapsActivity routeDrawn() {
        MapsActivity activity = routeChosen("10");
        // Needs loadData() first, so route 10 has its points.
        click(activity, R.id.searchRoute);
        return activity;
    }

    static String[] rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        // Rows are read from the adapter, so they come in the order shown.
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list.getAdapter().getItem(i);
        }
        return rows;
    }

    static void tapRow(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.list);
        // text has to match a row exactly; otherwise indexOf gives -1.
        shadowOf(list).performItemClick(java.util.Arrays.asList(rows(activity)).indexOf(text));
        idle();
    }
}
