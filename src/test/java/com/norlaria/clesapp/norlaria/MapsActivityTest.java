/*
 * Robolectric tests of MapsActivity as a user meets it: the map set up on start, the location
 * permission asked for and granted later, the offline dialog, the buttons that switch travel mode
 * and map type, the menu, and taps on the position. Each test starts from the state AppHarness
 * prepares, with the permission granted and a simulated position, and uses its helpers to start
 * screens, click views and open the menu.
 */
package com.norlaria.clesapp.norlaria;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsActivityTest extends AppHarness {

    /**
     * Returns the resource id the view's background drawable was created from, which tells which
     * drawable a button now shows.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startOpensTheSatelliteMapOnTheValleyAtThePosition() {
        MapsActivity activity = start(MapsActivity.class, new Intent());
        GoogleMap map = map(activity);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // Camera target and zoom expected on start; they do not follow the simulated position,
        // which lands in myLatitude and myLongitude instead.
        assertEquals(46.364693, map.camera.target.latitude, 1e-9);
        assertEquals(11.035613, map.camera.target.longitude, 1e-9);
        assertEquals(13, map.camera.zoom, 0);
        assertTrue(map.myLocationEnabled);
        assertEquals(HERE_LAT, MapsActivity.myLatitude, 1e-9);
        assertEquals(HERE_LNG, MapsActivity.myLongitude, 1e-9);
        // No category has been chosen, so the route button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.route).getVisibility());
    }

    @Test
    public void firstStartAsksForThePositionAndSetsTheMapUpOnceGranted() throws Exception {
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        // Withdraws the permission granted in AppHarness, so the start has to request it.
        device.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a user who grants the permission after a minute: a start that waits for it comes back only then
        Thread user = new Thread(() -> {
            try {
                Thread.sleep(60000);
                device.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            } catch (InterruptedException e) {
            }
        });
        user.start();
        MapsActivity activity = start(MapsActivity.class, new Intent());
        // Interrupting the sleeping thread ends it without granting anything, so join returns at
        // once and the permission is still denied for the checks below.
        user.interrupt();
        user.join();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Without the permission the map's location layer stays off.
        assertFalse(map(activity).myLocationEnabled);
        // Android answers the request with its own code once the user grants it
        device.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Passes back the same request code the activity used, as Android would, so the answer
        // matches the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map(activity).myLocationEnabled);
        assertEquals(HERE_LAT, MapsActivity.myLatitude, 1e-9);
    }

    @Test
    public void offlineStartOffersExitAndRestart() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the start show the offline dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MapsActivity activity = start(MapsActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());

        // A second start shows the dialog again, this time to press restart, which finishes the
        // activity and starts a main intent.
        activity = start(MapsActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.restart).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void setModeSwitchesBetweenWalkingAndDrivingAndAsksTheWayAgain() throws Exception {
        loadData();
        MapsActivity activity = routeDrawn();
        click(activity, R.id.setMode);
        assertEquals(R.drawable.macchina, background(activity.findViewById(R.id.setMode)));
        assertEquals("Modalit\u00e0 macchina attivata", ShadowToast.getTextOfLatestToast());
        // The way is asked for again after the switch; still one polyline means the new line took
        // the place of the old one.
        assertEquals(1, map(activity).polylines.size());
        // The instructions now come from the request made in driving mode.
        assertTrue(activity.indicazioni.get(0).startsWith("Drive to"));

        click(activity, R.id.setMode);
        assertEquals(R.drawable.camminata, background(activity.findViewById(R.id.setMode)));
        assertEquals("Modalit\u00e0 camminata attivata", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.indicazioni.get(0).startsWith("Walk to"));
    }

    @Test
    public void changeViewSwitchesSatelliteAndNormal() {
        MapsActivity activity = start(MapsActivity.class, new Intent());
        click(activity, R.id.changeView);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
        click(activity, R.id.changeView);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
    }

    @Test
    public void menuClearsTheMapOrOpensCreditsSearchAndTutorial() throws Exception {
        loadData();
        MapsActivity activity = routeDrawn();
        // Item two clears the map: the markers go and the directions button is hidden.
        menu(activity, R.id.two);
        assertEquals("Mappa pulita!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map(activity).markers.size());
        assertEquals(View.GONE, activity.findViewById(R.id.indicazioni).getVisibility());

        menu(activity, R.id.three);
        Ringraziamenti credits = next(activity, Ringraziamenti.class);
        TextView text = (TextView) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Grazie"));
        menu(activity, R.id.four);
        next(activity, TuttiPercorsi.class);
        // Opening the search through item four leaves carMod set to true.
        assertTrue(MapsActivity.carMod);
        menu(activity, R.id.five);
        next(activity, TutorialActivity.class);
    }

    @Test
    public void tappingThePositionSaysAndKeepsIt() {
        MapsActivity activity = start(MapsActivity.class, new Intent());
        Location tapped = new Location(LocationManager.GPS_PROVIDER);
        tapped.setLatitude(46.5);
        tapped.setLongitude(11.25);
        // Calls the listener the map keeps, as a tap on the position would.
        map(activity).onMyLocationClickListener.onMyLocationClick(tapped);
        assertEquals("Latitudine: 46.5\nLongitudine: 11.25", ShadowToast.getTextOfLatestToast());
        assertEquals(46.5, MapsActivity.myLatitude, 0);
        // The tapped position replaces the simulated one in the static fields.
        assertEquals(11.25, MapsActivity.myLongitude, 0);
    }

    @Test
    public void withLocationOffTheAlertOpensTheLocationSettings() {
        // With location off in the system, the start shows an alert whose positive button is
        // pressed below.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        MapsActivity activity = start(MapsActivity.class, new Intent());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
