/*
 * Shows an Android map on which a route or a single point of interest, loaded from a database, is
 * drawn with markers and a dotted path, and turn-by-turn text is collected for a separate list
 * screen. Extras in the launch intent and static fields pick what to load: a point id, a route id
 * and a category. The activity then starts a chain of background tasks: GetData runs a JDBC query
 * and places markers. getRequestUrl orders the points by distance and builds a directions request,
 * which TaskRequestDirections sends. The JSON answer goes to TaskParser for the polyline and to
 * ParseIndicazioni for the step texts. Route state builds up in wayPoints, listPoints and
 * indicazioni until the menu's clear item or a new search resets it, and mMap must be set by
 * onMapReady before any handler that draws on it runs.
 */
package com.norlaria.clesapp.norlaria;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener, OnMapReadyCallback {

    //this activity has all the methods and interactions that allow the creation of a route
    private static final int MY_LOCATION_REQUEST_CODE = 1;
    //base URL of the directions web service, set with the system property norlaria.directions_url
    static final String DIRECTIONS_URL = System.getProperty("norlaria.directions_url", "https://maps.googleapis.com/maps/api/directions/");
    /**
     * Null until onMapReady runs; every click handler and task that draws assumes the map has
     * already loaded.
     */
    private GoogleMap mMap;
    /**
     * Incremented once per loaded point marker and reset to 0 by the menu's clear item.
     */
    int markerId = 0;
    /**
     * Static so the selection survives across activity instances; GetData uses it as the route id
     * when id_search is null.
     */
    static String id_categoria;
    /**
     * When non-null, GetData loads only the point with this id instead of a whole route; the route
     * and category buttons reset it to null.
     */
    static String id_search;

    /**
     * Holds the incoming category extra plus one; together with id_categoria it enables the search
     * button and the mode-change reload.
     */
    static String categoria;
    static String id_categoriaCategorieList;
    /**
     * Any value other than 0 makes onMapReady request the location permission even when it is
     * already granted.
     */
    static int starterCheck = 0;
    /**
     * Set by menu item four and cleared by the clear item; while true, switching travel mode
     * reloads data even without a category selection.
     */
    static boolean carMod = false;

    /**
     * Static, so the last map type chosen with the changeView button is reapplied the next time
     * onMapReady runs.
     */
    protected static boolean satellite = true; //default
    /**
     * Static reference to the directions button, shown only once a route or a point has been
     * selected.
     */
    static Button indica;

    /**
     * User position, filled from GPSTracker or from a tap on the my-location dot; it stays 0 until
     * then, and getRequestUrl treats the string "0.0" as no known position.
     */
    static double myLatitude;
    static double myLongitude;

    /**
     * Sorted latitudes and longitudes, rewritten by each getRequestUrl call and indexed in
     * parallel.
     */
    List<String> lat, lon;
    /**
     * Direction texts appended by ParseIndicazioni and handed to IndicazioniList; cleared before a
     * new search or a mode change.
     */
    List<String> indicazioni = new ArrayList<>();

    /**
     * Every point loaded since the last clear; GetData needs at least two of them before it
     * requests a route.
     */
    ArrayList<LatLng> listPoints;
    /**
     * Latitude string to longitude string, kept in insertion order; two points with the same
     * latitude text share one entry, and the later longitude replaces the earlier one.
     */
    Map<String, String> wayPoints;

    /**
     * Sent as the mode parameter of the directions request.
     */
    String modalita = "walking"; //default walking mode
    /**
     * Its parity picks the next mode: it starts at 1, so the first tap (odd) switches to driving
     * and the second (even) switches back to walking.
     */
    int modeCounter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the UI thread; until then mMap stays null.
        mapFragment.getMapAsync(this);


        // Created before any GetData can run, because its onPostExecute writes into both
        // collections.
        this.listPoints = new ArrayList<>();
        this.wayPoints = new LinkedHashMap<>();

        final Button menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                PopupMenu popup = new PopupMenu(MapsActivity.this, menu);
                popup.getMenuInflater().inflate(R.menu.settings_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            // Puts the route state back to how it was before any load, and hides
                            // the directions button.
                            case R.id.two:
                                markerId = 0;
                                mMap.clear();
                                listPoints.clear();
                                wayPoints.clear();
                                carMod = false;
                                id_categoria = null;
                                categoria = null;
                                indica.setVisibility(View.GONE);
                                Toast.makeText(MapsActivity.this, "Mappa pulita!", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.three:
                                Intent ringraziamenti = new Intent(MapsActivity.this, Ringraziamenti.class);
                                startActivity(ringraziamenti);
                                break;
                            case R.id.four:
                                Intent ricerca = new Intent(MapsActivity.this, TuttiPercorsi.class);
                                // Clears the category selection and turns on carMod before opening
                                // TuttiPercorsi.
                                categoria = null;
                                id_categoria = null;
                                carMod = true; //set car mod
                                startActivity(ricerca);
                                break;
                            case R.id.five:
                                Intent guida = new Intent(MapsActivity.this, TutorialActivity.class);
                                startActivity(guida);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        final Button route = findViewById(R.id.route);
        // Stays hidden until a category extra arrives in the launch intent.
        route.setVisibility(View.GONE);
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent list = new Intent(MapsActivity.this, PercorsiList.class);
                startActivity(list);
                // Reset so the next GetData runs the route query, not the single-point query.
                id_search = null;
            }
        });

        Button category = findViewById(R.id.category);
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent list = new Intent(MapsActivity.this, CategorieList.class);
                startActivity(list);
                // Reads this activity's own launch extras, not those of the activity just started,
                // so the route button is shown only if this screen was opened with extras.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    route.setVisibility(View.VISIBLE);
                }
                id_search = null;
            }
        });

        indica = findViewById(R.id.indicazioni);
        indica.setVisibility(View.GONE);
        indica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent indicazioniIntent = new Intent(MapsActivity.this, IndicazioniList.class);
                // The cast holds because the field is always created as an ArrayList.
                indicazioniIntent.putStringArrayListExtra("NorlaRia.indicazioni", (ArrayList<String>) indicazioni);
                startActivity(indicazioniIntent);
            }
        });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.getString("norlaria.categoria") != null) {
                // Stored as the received value plus one, e.g. "2" becomes "3"; text that is not an
                // integer throws NumberFormatException here.
                categoria = String.valueOf(Integer.parseInt(extras.getString("norlaria.categoria")) + 1);
                route.setVisibility(View.VISIBLE);
            }
        }
        if (extras != null) {
            if (extras.getString("norlaria.id_categoria") != null) {
                // Parsing and converting back turns text such as "007" into "7", and rejects text
                // that is not an integer.
                id_categoria = String.valueOf(Integer.parseInt(extras.getString("norlaria.id_categoria")));
                indica.setVisibility(View.VISIBLE);
            }
        }

        if (extras != null) {
            if (extras.getString("norlaria.id_categoriaCategorieList") != null) {
                id_categoriaCategorieList = String.valueOf(Integer.parseInt(extras.getString("norlaria.id_categoriaCategorieList")));
            }
        }

        if (extras != null) {
            if (extras.getString("norlaria.id_search") != null) {
                // A single-point search loads that point right away and shows the directions
                // button.
                id_search = String.valueOf(Integer.parseInt(extras.getString("norlaria.id_search")));
                System.out.println("SEARCH: " + id_search);
                indica.setVisibility(View.VISIBLE);
                GetData data = new GetData();
                data.execute();
            }
        }


        /*--- Set route type walking (default) ---*/
        final Button setMode = findViewById(R.id.setMode);
        setMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes old markers, lines and step texts before the reload in the new mode.
                mMap.clear();
                indicazioni.clear();
                if (modeCounter % 2 == 0) {
                    modalita = "walking";
                    setMode.setBackgroundResource(R.drawable.camminata);
                    Toast.makeText(MapsActivity.this, "Modalit\u00e0 camminata attivata", Toast.LENGTH_SHORT).show();
                } else {
                    modalita = "driving";
                    setMode.setBackgroundResource(R.drawable.macchina);
                    Toast.makeText(MapsActivity.this, "Modalit\u00e0 macchina attivata", Toast.LENGTH_SHORT).show();
                }
                modeCounter++;

                // Reloads only when a route is selected or carMod is on; listPoints and wayPoints
                // are not cleared here.
                if ((id_categoria != null && categoria != null) || carMod) {
                    GetData data = new GetData();
                    data.execute();
                }

            }
        });



        // Without an active connection, a dialog that can't be dismissed offers only exit or
        // restart.
        if (!amIConnected()) {
            final Dialog popup = new Dialog(this);
            popup.setCancelable(false);
            popup.setContentView(R.layout.connection_popup);
            popup.show();

            Button exit = popup.findViewById(R.id.exit);
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            Button restart = popup.findViewById(R.id.restart);
            restart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Restarts the app through its own launch intent with CLEAR_TOP; this activity
                    // finishes before the new one starts.
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(i);
                }
            });
        }

        final Button changeView = findViewById(R.id.changeView);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tipo di mappa", String.valueOf(mMap.getMapType()));
                // Toggles between satellite and normal and records the choice in the static
                // satellite flag.
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    satellite = false;
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    satellite = true;
                }
            }
        });
    }


    private boolean amIConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Also called again from onRequestPermissionsResult once permission is granted, so all
        // setup below may run twice on the same map.
        mMap = googleMap;

        if (!satellite ) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }else{
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The snippet carries the database id set by GetData; the start marker has no
                // snippet, so it passes null.
                Intent markerIntent = new Intent(MapsActivity.this, MarkerActivity.class);
                markerIntent.putExtra("NorlaRia.id", marker.getSnippet());
                startActivity(markerIntent);
                return true;
            }
        });

        /*--- Permission for Android 6.0 ---*/

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns early when the permission is missing or starterCheck is nonzero; the
            // location setup below then waits for the permission callback, which calls onMapReady
            // again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || starterCheck != 0){
                //the map is set up once the permission is granted (onRequestPermissionsResult)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
                return;
            }
            System.out.println("PERMISSION GRANTED");
            mMap.setMyLocationEnabled(true);
        } else {
            mMap.setMyLocationEnabled(true);
        }
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        // Stores the current position when one is available; otherwise it shows the settings alert
        // and the coordinates keep their earlier values.
        GPSTracker gps = new GPSTracker(this);
        if(gps.canGetLocation()){
            myLatitude = gps.getLatitude();
            myLongitude = gps.getLongitude();
        }else{
            gps.showSettingsAlert();
        }

        float zoomLevel = 13;
        // Fixed initial view at zoom 13; GetData later moves the camera to the first loaded point
        // at zoom 15.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.364693, 11.035613), zoomLevel));

        Button search = findViewById(R.id.searchRoute);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches only when both the route id and the category are set, and clears the
                // previous step texts first.
                if (id_categoria != null && categoria != null) {
                    indicazioni.clear();
                    GetData data = new GetData();
                    data.execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Seleziona una categoria e un percorso", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result sets up the map again; a denial leaves the location layer
        // off.
        if (requestCode == MY_LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onMapReady(mMap);
        }
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        Toast.makeText(this, "Latitudine: " + location.getLatitude() + "\nLongitudine: " + location.getLongitude(), Toast.LENGTH_SHORT).show();
        myLatitude = location.getLatitude();
        myLongitude = location.getLongitude();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default behaviour of centring on the user's
        // location.
        return false;
    }

    //just used to compute the distance between two locations
    public float distanceTo(LatLng origin, LatLng destination) {
        float[] dist=new float[1];
        Location.distanceBetween(origin.latitude, origin.longitude, destination.latitude, destination.longitude, dist);
        return dist[0];
    }

    //used for sort the route querried by database, using the real distance between points (starts from the nearest to user's position)
    private Map<String, String> sort(Map<String,String> wayPoints) {

        Map<String, String> result = new LinkedHashMap<>();
        List<String> wayLat = new ArrayList<>(wayPoints.keySet());
        List<String> wayLon = new ArrayList<>(wayPoints.values());

        // The reference point stays the original first entry on every pass; being 0 m from itself,
        // it always ends up in slot 0.
        String starterLat = wayLat.get(0);
        String starterLon = wayLon.get(0);

        for(int i=0;i<wayPoints.size();i++) {
            int index = 0;
            // A starting bound of 100,000 km is larger than any distance on Earth, so the first
            // candidate always replaces it.
            float lowest = 100000000;

            for(int t=i;t<wayPoints.size();t++) {
                float distance = distanceTo(new LatLng(Double.parseDouble(starterLat), Double.parseDouble(starterLon)), new LatLng(Double.parseDouble(wayLat.get(t)), Double.parseDouble(wayLon.get(t))));
                if(distance < lowest) {
                    lowest = distance;
                    index = t;
                }
            }
            String latA = wayLat.get(i);
            String lonA = wayLon.get(i);

            // Swaps in both parallel lists, so each latitude keeps its own longitude.
            wayLat.set(i,wayLat.get(index));
            wayLon.set(i,wayLon.get(index));

            wayLat.set(index,latA);
            wayLon.set(index,lonA);

        }

        // Rebuilt in a LinkedHashMap so the caller sees the entries in sorted order.
        for(int i = 0; i<wayPoints.size(); i++) {
            result.put(wayLat.get(i),wayLon.get(i));
        }

        System.out.println(Arrays.toString(wayLat.toArray()));
        System.out.println(Arrays.toString(wayLon.toArray()));

        return result;
    }

    //builds the Directions API request URL for the sorted route
    private String getRequestUrl(Map<String, String> wayPoints) {

        String str_org;
        String str_dest;

        Map<String,String> sorted = sort(wayPoints);
        lat = new ArrayList<>(sorted.keySet());
        lon = new ArrayList<>(sorted.values());

        System.out.println(Arrays.toString(lat.toArray()));
        System.out.println(Arrays.toString(lon.toArray()));

        String lang = "language=it";

        // English is used only when the default locale's display language is "English"; otherwise
        // Italian is requested.
        if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            lang = "language=en";
        }

        // Without a position fix, the user entry "0.0" sorts first and is skipped, so the origin
        // moves to index 1 and the waypoints start at index 2.
        if(lat.get(0).equals("0.0") || lon.get(0).equals("0.0")) {
            str_org = "origin=" + lat.get(1) + "," + lon.get(1);
            str_dest = "destination=" + lat.get(lat.size() - 1) + "," + lon.get(lon.size() - 1);
            String mode = "mode=" + modalita;
            String param = str_org + "&" + str_dest + "&" + mode+"&"+lang;
            String output = "json";

            String way = "";

            // Entry 0 is skipped and two more are used as endpoints, so a middle point exists only
            // with more than 3 entries.
            if(wayPoints.size() > 3) {
                way = "&waypoints=via:";
            }

            for(int i=2;i<wayPoints.size()-1;i++) {
                way = way + lat.get(i) + "%2C" + lon.get(i) + "%7C";
            }
            String url = DIRECTIONS_URL + output + "?" + param + way;
            System.out.println("URL: "+url);
            return url;

        } else {
            str_org = "origin="+lat.get(0)+","+lon.get(0);
            str_dest = "destination="+lat.get(lat.size()-1)+","+lon.get(lon.size()-1);
            String mode = "mode=" + modalita;
            String param = str_org + "&" + str_dest + "&" + mode+"&"+lang;
            String output = "json";

            String way = "";

            // With origin and destination taking two entries, a middle point exists only with more
            // than 2 entries.
            if(wayPoints.size() > 2) {
                way = "&waypoints=via:";
            }

            for(int i=1;i<wayPoints.size()-1;i++) {
                way = way + lat.get(i) + "%2C" + lon.get(i) + "%7C";
            }
            // Gives DIRECTIONS_URL + "json?origin=..&destination=..&mode=..&language=.." followed
            // by the waypoint part, if any.
            String url = DIRECTIONS_URL + output + "?" + param + way;
            System.out.println("URL: "+url);
            return url;

        }

    }

    /**
     * Sends a GET request and returns the whole body as one string; any exception is logged and
     * leaves the result as an empty string.
     */
    private String requestDirection(String reqUrl) throws IOException {

        String responseString = "";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(reqUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();

            inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();

            String line;
            while((line=bufferedReader.readLine())!=null) {
                // readLine drops the line breaks, which does not affect the JSON parsing that
                // follows.
                stringBuffer.append(line);
            }
            responseString = stringBuffer.toString();
            bufferedReader.close();
            inputStreamReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(inputStream!=null) {
                inputStream.close();
            }
            httpURLConnection.disconnect();
        }
        return responseString;
    }


    //this asyncTask loads the route's points from the MySQL database and draws them on the map
    private class GetData extends AsyncTask<String, String, String> {

        List<String> lat = new ArrayList<>();
        List<String> lon = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        String[] ids;
        String[] latitudine;
        String[] longitudine;


        @Override
        protected String doInBackground(String... strings) {
            Connection conn = null;
            PreparedStatement stmt = null;
            try{
                // The driver class and the connection data come from DB_Config constants.
                Class.forName(DB_Config.JDBC_DRIVER);

                //Server url
                conn = DriverManager.getConnection(DB_Config.DB_URL, DB_Config.DB_USER, DB_Config.DB_PASS);

                String sql;
                String param;
                System.out.println("ID_SEARCH: "+id_search);

                // A single-point search takes priority over the route query; either way the id is
                // bound as a string parameter.
                if(id_search != null) {
                    sql = "SELECT id,lat,lon FROM punti_interesse WHERE id=?";
                    param = id_search;
                    System.out.println("QUERY PUNTI INTERESSE 1: "+sql);

                } else {
                    sql = "SELECT id,lat,lon FROM punti_interesse WHERE id_percorso=?";
                    param = id_categoria;
                    System.out.println("QUERY PUNTI INTERESSE 2: "+sql);
                }

                stmt = conn.prepareStatement(sql);
                stmt.setString(1, param);
                ResultSet rs = stmt.executeQuery();

                // Each row adds to all three lists, so the same index refers to the same point in
                // each.
                while(rs.next()){

                    //id and position
                    lat.add(rs.getString("lat"));
                    lon.add(rs.getString("lon"));
                    idList.add(rs.getString("id"));
                }

                // The arrays are assigned only after the query succeeds; after an exception they
                // stay null, which onPostExecute checks.
                latitudine = new String[lat.size()];
                lat.toArray(latitudine);

                longitudine = new String[lon.size()];
                lon.toArray(longitudine);

                ids = new String[idList.size()];
                idList.toArray(ids);

                rs.close();
                stmt.close();
                conn.close();
            }
            catch(SQLException se){
                se.printStackTrace();
            }
            catch(ClassNotFoundException e){
                   e.printStackTrace();
            }finally{
                // Runs even when the try block has already closed these objects; under JDBC,
                // closing them a second time has no effect.
                try{
                    if(stmt!=null)
                        stmt.close();
                }catch(SQLException se){
                    se.printStackTrace();
                }
                try {
                    if(conn!=null)
                        conn.close();
                }
                catch(SQLException se){
                    se.printStackTrace();
                }
            }

            // The result travels through the fields, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {

            // nothing was loaded (database unreachable)
            if (latitudine == null) {
                return;
            }

            // LinkedHashMap keeps the original insertion position, so the user entry comes first
            // only if the map was empty, and that first entry is what sort measures from.
            wayPoints.put(String.valueOf(myLatitude), String.valueOf(myLongitude));

            if (latitudine.length == 1) {
                // Coordinates pass through float before being widened to double, so the wayPoints
                // keys can differ in their digits from the database text.
                LatLng latLng = new LatLng(Float.parseFloat(latitudine[0]), Float.parseFloat(longitudine[0]));
                listPoints.add(latLng);
                wayPoints.put(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));

                markerId++;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                MarkerOptions marker = new MarkerOptions().position(latLng);

                marker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_rosso));
                // A single point gets the red destination marker with its title shown; a route's
                // points get green markers instead, and the camera moves to the first one.
                marker.title("Arrivo");
                // The snippet holds the point's database id for the marker click handler.
                marker.snippet(ids[0]);
                mMap.addMarker(marker).showInfoWindow();

            }else {
                for (int i = 0; i < latitudine.length; i++) {
                    LatLng latLng = new LatLng(Float.parseFloat(latitudine[i]), Float.parseFloat(longitudine[i]));
                    listPoints.add(latLng);
                    wayPoints.put(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    markerId++;

                    if (i == 0) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }

                    MarkerOptions marker = new MarkerOptions().position(latLng);

                        marker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_verde));
                        marker.snippet(ids[i]);
                        mMap.addMarker(marker);
                    }
            }

            // The start marker at the user position carries no snippet.
            MarkerOptions mp = new MarkerOptions();
            mp.position(new LatLng(myLatitude, myLongitude));
            mp.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_rosso));
            mp.title("Partenza");
            mMap.addMarker(mp).showInfoWindow();

            // A single-point search always requests directions; a route needs at least two points
            // loaded since the last clear, and otherwise it shows a toast.
            if(id_search != null) {
                String url = getRequestUrl(wayPoints);
                TaskRequestDirections taskRequestDirections = new TaskRequestDirections();
                taskRequestDirections.execute(url);
            }

            else if(listPoints.size() >= 2) {
                String url = getRequestUrl(wayPoints);
                TaskRequestDirections taskRequestDirections = new TaskRequestDirections();
                taskRequestDirections.execute(url);

                }else {
                    Toast.makeText(getApplicationContext(), "Nel precorso è presente solo un punto", Toast.LENGTH_SHORT).show();
                }
            }

    }

    //used for obtain a direction
    public class TaskRequestDirections extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String responseString = "";
            try {
                responseString = requestDirection(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty response makes both JSON parses fail, so the drawing task finds no route
            // and the step list gets nothing.
            TaskParser taskParser = new TaskParser();
            taskParser.execute(s);
            ParseIndicazioni indiParser = new ParseIndicazioni();
            indiParser.execute(s);


        }
    }

    //used for parse the Google's API route
    public class TaskParser extends AsyncTask<String, Void, List<List<HashMap<String, String>>> > {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... strings) {
            JSONObject jsonObject;
            List<List<HashMap<String, String>>> routes = new ArrayList<>(); //no route when the answer can't be read

            try {
                jsonObject = new JSONObject(strings[0]);
                DirectionsParser directionsParser = new DirectionsParser();
                routes = directionsParser.parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> lists) {
            // Stays null when no path was parsed; this is what triggers the not-found toast below.
            PolylineOptions polylineOptions = null;

            Dot DOT = new Dot();
            Gap GAP = new Gap(15);
            // The line repeats a 15 px gap then a dot; width 15 px, light blue, drawn along
            // geodesic segments.
            List<PatternItem> PATTERN_POLYLINE_DOTTED = Arrays.asList(GAP, DOT);

            for(List<HashMap<String, String>> path : lists) {
                ArrayList<LatLng> points = new ArrayList<>();
                // Each path replaces the previous options, so only the last path is drawn as a
                // polyline.
                polylineOptions = new PolylineOptions();

                for(HashMap<String, String> point : path) {
                    double lat = Double.parseDouble(point.get("lat"));
                    double lon = Double.parseDouble(point.get("lng"));

                    points.add(new LatLng(lat,lon));
                }
                polylineOptions.addAll(points);
                polylineOptions.width(15);
                polylineOptions.color(Color.parseColor("#82C0FF"));
                polylineOptions.geodesic(true);
                polylineOptions.pattern(PATTERN_POLYLINE_DOTTED);
            }
            if(polylineOptions!=null) {
                mMap.addPolyline(polylineOptions);
            } else {
                Toast.makeText(getApplicationContext(), "Percorso non trovato (premi ancora sulla lente)", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns the step texts from the same directions answer into plain strings and appends them to
     * indicazioni for the directions screen.
     */
    public class ParseIndicazioni extends AsyncTask<String, Void, HashMap<String, String>> {

        /**
         * Copies every character outside angle-bracket tags, so "<b>Via</b> Roma" becomes "Via
         * Roma". On '<' the inner loop stops on the matching '>', which the outer i++ then skips;
         * every '<' must have a later '>'.
         */
        public String clean(String s){

            String res = "";

            for(int i=0;i<s.length();i++) {
                if(s.charAt(i) == '<') {
                    while(s.charAt(i) != '>'){
                        i++;
                    }
                } else {
                    res = res + s.charAt(i);
                }
            }
            return res;
        }

        @Override
        protected HashMap<String,String> doInBackground(String... strings) {
            JSONObject jsonObject;
            // This local map shadows the activity's indicazioni list; the list itself is filled
            // only in onPostExecute.
            HashMap<String,String> indicazioni = new HashMap<>(); //no directions when the answer can't be read

            try {
                jsonObject = new JSONObject(strings[0]);
                IndicazioniParser indicazioniParser = new IndicazioniParser();
                indicazioni = indicazioniParser.parse(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return indicazioni;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> lists) {

            // The values come in HashMap iteration order, not key order, and are appended to the
            // activity's list without clearing it first.
            for (String value : lists.values()) {
                indicazioni.add(clean(value));
                System.out.println("VALUE: "+clean(value));
            }

        }
    }
}
