// Stand-in for Google Maps (a renderer on Google Play services, which cannot run here): only what MapsActivity calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    /**
     * Unlike the real factory, this one needs no Maps initialization.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
