/*
 * Launches MapsActivity via the harness and prints the map type, camera target and zoom of the
 * GoogleMap that map() returns, along with MapsActivity's static position. It then lists the
 * visible buttons depth-first and renders the decor view to a PNG.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The app's start (README): MapsActivity launched in Robolectric, its host here, with the location permission granted,
// against the database and the stand-ins; prints what it shows and draws it to target/start.png.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        MapsActivity activity = start(MapsActivity.class, new Intent(Intent.ACTION_MAIN));
        GoogleMap map = map(activity);
        // camera holds the last update passed to moveCamera, so MapsActivity must have moved the
        // camera by this point.
        System.out.println("Map: type " + map.getMapType() + ", centre " + map.camera.target.latitude + ", "
                + map.camera.target.longitude + ", zoom " + map.camera.zoom + "; position " + MapsActivity.myLatitude + ", " + MapsActivity.myLongitude);
        View screen = activity.getWindow().getDecorView();
        printButtons(screen);
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printButtons(View view) {
        if (view instanceof Button && view.isShown()) {
            System.out.println("Button: " + ((Button) view).getText());
        }
        // The instanceof test in the loop condition gives leaf views no iterations, which ends the
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printButtons(((ViewGroup) view).getChildAt(i));
        }
    }
}
