/*
 * Reads a position once, at construction, from the last location known to the GPS provider or,
 * failing that, the network provider, and keeps it for the getters; showSettingsAlert offers to
 * open the system location settings.
 */
package com.norlaria.clesapp.norlaria;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

//Classe che legge l'ultima posizione nota dai provider di posizione attivi
public class GPSTracker {

    private final Context mContext;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    @SuppressLint("MissingPermission") //MapsActivity lo crea dopo aver ottenuto ACCESS_FINE_LOCATION
    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; the loop stops only on a provider that has a last location, so an
        // enabled GPS without one falls through to the network provider.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Set as soon as any provider is enabled, even when neither gives a location, in
                // which case latitude and longitude stay 0.0.
                canGetLocation = true;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    //chiede se aprire le impostazioni di localizzazione
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Impostazioni GPS")
                .setMessage("La localizzazione non è attiva. Vuoi aprire le impostazioni?")
                .setPositiveButton("Impostazioni", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Annulla", null)
                .show();
    }
}
