/*
 * End-to-end tests over the rows of data.sql: choosing a category, then a route, drawing its
 * points and way, listing the directions, searching all points and showing the details of a
 * marker. Screens are chained as the app starts them, and each test reads the map's markers and
 * polylines, the list rows and the toasts. One test also checks the lists when the database driver
 * is missing.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Categories, routes and points of interest from the database (data.sql), and the directions stand-in
public class RoutesTest extends AppHarness {

    @Before
    public void rows() throws Exception {
        // Reloading before each test gives every test the same rows.
        loadData();
    }

    /**
     * A tolerance of 1e-5 degrees, the precision of an encoded polyline.
     */
    static void assertAt(LatLng point, double lat, double lng) {
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lng, point.longitude, 1e-5);
    }

    @Test
    public void pickingACategoryShowsTheRouteButton() {
        MapsActivity home = start(MapsActivity.class, new Intent());
        click(home, R.id.category);
        CategorieList categories = next(home, CategorieList.class);
        // Rows come out sorted by name, whatever the query order.
        assertArrayEquals(new String[]{"Arte", "Natura", "Storia"}, rows(categories));
        tapRow(categories, "Storia");
        MapsActivity withCategory = next(categories, MapsActivity.class);
        // The id sent is the one in Storia's row, found through its position in query order.
        assertEquals("7", MapsActivity.id_categoriaCategorieList);
        assertEquals(View.VISIBLE, withCategory.findViewById(R.id.route).getVisibility());
    }

    @Test
    public void pickingARouteOfTheCategoryShowsTheDirectionsButton() {
        MapsActivity withCategory = categoryChosen();
        click(withCategory, R.id.route);
        PercorsiList routes = next(withCategory, PercorsiList.class);
        // Only the routes of category 7, sorted by name.
        assertArrayEquals(new String[]{"Chiese antiche", "Sentiero dei castelli", "Torre sola"}, rows(routes));
        tapRow(routes, "Sentiero dei castelli");
        MapsActivity withRoute = next(routes, MapsActivity.class);
        assertEquals("10", MapsActivity.id_categoria);
        assertEquals(View.VISIBLE, withRoute.findViewById(R.id.indicazioni).getVisibility());
    }

    @Test
    public void searchRouteDrawsThePointsAndTheDottedWayFromThePositionThroughThem() {
        MapsActivity activity = routeDrawn();
        List<Marker> markers = map(activity).markers;
        // Three markers for the route's points plus one for the start.
        assertEquals(4, markers.size());
        for (int i = 0; i < 3; i++) {
            // The point markers carry ids 100 to 102 as snippets, in order.
            assertEquals(String.valueOf(100 + i), markers.get(i).getSnippet());
            assertEquals(R.mipmap.marker_verde, markers.get(i).options.icon.resourceId);
        }
        assertEquals("Partenza", markers.get(3).options.title);
        assertEquals(R.mipmap.marker_rosso, markers.get(3).options.icon.resourceId);
        assertAt(markers.get(3).options.position, HERE_LAT, HERE_LNG);
        // from the position to the nearest point, then on by distance: Borgo, Ponte, Castello
        List<LatLng> way = map(activity).polylines.get(0).points;
        // Six points: the position, then the three points at indices 1, 3 and 5; indices 2 and 4
        // lie between them and are not checked.
        assertEquals(6, way.size());
        assertAt(way.get(0), HERE_LAT, HERE_LNG);
        assertAt(way.get(1), 46.37, 11.04);
        assertAt(way.get(3), 46.38, 11.05);
        assertAt(way.get(5), 46.39, 11.03);
        // A Dot as the second pattern element makes the line dotted.
        assertTrue(map(activity).polylines.get(0).pattern.get(1) instanceof com.google.android.gms.maps.model.Dot);
    }

    @Test
    public void searchRouteWithoutPositionOrChoiceOrWithOnePoint() {
        MapsActivity activity = start(MapsActivity.class, new Intent());
        click(activity, R.id.searchRoute);
        // Without a chosen category and route nothing is drawn, only the toast is shown.
        assertEquals("Seleziona una categoria e un percorso", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map(activity).markers.size());

        activity = routeChosen("10");
        MapsActivity.myLatitude = MapsActivity.myLongitude = 0; // no position known: the way starts at the nearest point
        click(activity, R.id.searchRoute);
        List<LatLng> way = map(activity).polylines.get(0).points;
        // Without a position the way holds only the four points from the nearest point to the last
        // one, with no start at the position.
        assertEquals(4, way.size());
        assertAt(way.get(0), 46.37, 11.04);
        assertAt(way.get(3), 46.39, 11.03);

        activity = routeChosen("13");
        click(activity, R.id.searchRoute);
        // A route of a single point gets an Arrivo marker and no way to draw.
        assertEquals("Arrivo", map(activity).markers.get(0).options.title);
        assertEquals("104", map(activity).markers.get(0).getSnippet());
        assertEquals("Nel precorso è presente solo un punto", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map(activity).polylines.size());

        // the directions service doesn't answer
        activity.new TaskRequestDirections().execute("http://127.0.0.1:1/json");
        idle();
        assertEquals("Percorso non trovato (premi ancora sulla lente)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.indicazioni.size());
    }

    @Test
    public void searchRouteWaitsForNoTaskOnTheMainThread() {
        MapsActivity activity = routeChosen("10");
        // each task is queued and marks the main thread: a wait for the task there ends at once and takes the mark
        List<Runnable> pending = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.add(task);
            // The executor runs on the thread that queues the task, here the main thread inside
            // the click, so that thread gets the flag.
            Thread.currentThread().interrupt();
        });
        click(activity, R.id.searchRoute);
        while (!pending.isEmpty()) {
            // Checks and clears the flag, so each round tests only the tasks queued since the
            // round before.
            assertTrue("the main thread waited for a task", Thread.interrupted());
            List<Runnable> tasks = new ArrayList<>(pending);
            pending.clear();
            // Tasks run here may queue further tasks, so the loop goes on until none is pending.
            tasks.forEach(Runnable::run);
            idle();
        }
        // Once every task has run, the route is complete: one way and three instructions.
        assertEquals(1, map(activity).polylines.size());
        assertEquals(3, activity.indicazioni.size());
    }

    @Test
    public void withTheDatabaseUnreachableTheListsStayEmpty() throws Exception {
        // without its driver the app opens no connection to the database
        Driver driver = DriverManager.getDriver(DB_Config.DB_URL);
        // DriverManager.getConnection then finds no driver for DB_URL and throws SQLException,
        // which the screens catch.
        DriverManager.deregisterDriver(driver);
        try {
            MapsActivity withCategory = categoryChosen();
            click(withCategory, R.id.route);
            // The lists get no adapter at all.
            assertNull(((ListView) next(withCategory, PercorsiList.class).findViewById(R.id.list)).getAdapter());
            menu(withCategory, R.id.four);
            assertNull(((ListView) next(withCategory, TuttiPercorsi.class).findViewById(R.id.list)).getAdapter());
        } finally {
            // The driver is put back in finally so later tests in the same JVM can connect.
            DriverManager.registerDriver(driver);
        }
    }

    @Test
    public void indicazioniListsTheStepsWithoutTagsInRouteOrder() {
        MapsActivity activity = routeDrawn();
        click(activity, R.id.indicazioni);
        IndicazioniList list = next(activity, IndicazioniList.class);
        // One row per step, in route order, with the HTML removed.
        assertArrayEquals(new String[]{"Walk to 46.37000, 11.04000", "Walk to 46.38000, 11.05000", "Walk to 46.39000, 11.03000"}, rows(list));
    }

    @Test
    public void aSearchedPointIsTheArrivalOfTheWayFromThePosition() {
        MapsActivity home = start(MapsActivity.class, new Intent());
        menu(home, R.id.four);
        TuttiPercorsi search = next(home, TuttiPercorsi.class);
        // Every point of interest, sorted by name.
        assertArrayEquals(new String[]{"Borgo", "Castello", "Pieve", "Ponte", "Torre"}, rows(search));
        tapRow(search, "Ponte");
        GoogleMap map = map(next(search, MapsActivity.class));
        // The chosen point becomes the only Arrivo marker, with its id 102 as snippet.
        assertEquals("Arrivo", map.markers.get(0).options.title);
        assertEquals("102", map.markers.get(0).getSnippet());
        List<LatLng> way = map.polylines.get(0).points;
        assertAt(way.get(0), HERE_LAT, HERE_LNG);
        // The way starts at the position and ends at the point's coordinates.
        assertAt(way.get(way.size() - 1), 46.38, 11.05);
    }

    @Test
    public void tappingAMarkerShowsItsPointOfInterest() {
        MapsActivity activity = routeDrawn();
        GoogleMap map = map(activity);
        // Marker 0 carries id 100, whose row is Castello.
        map.onMarkerClickListener.onMarkerClick(map.markers.get(0));
        MarkerActivity details = next(activity, MarkerActivity.class);
        assertEquals("Castello", ((TextView) details.findViewById(R.id.nome)).getText().toString());
        assertEquals("Un castello medievale", ((TextView) details.findViewById(R.id.descrizione)).getText().toString());
    }
}
