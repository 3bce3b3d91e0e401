package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MapsActivityTest extends AppHarness {

    @Test
    public void startOpensTheSatelliteMapOnTheValleyAtThePosition() {
        MapsActivity activity = start(MapsActivity.class, new Intent());
        GoogleMap map = map(activity);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(46.364693, map.camera.target.latitude, 1e-9);
        assertEquals(11.035613, map.camera.target.longitude, 1e-9);
        assertEquals(13, map.camera.zoom, 0);
        assertTrue(map.myLocationEnabled);
        assertEquals(HERE_LAT, MapsActivity.myLatitude, 1e-9);
        assertEquals(HERE_LNG, MapsActivity.myLongitude, 1e-9);
        assertEquals(View.GONE, activity.findViewById(R.id.route).getVisibility());
    }
}
