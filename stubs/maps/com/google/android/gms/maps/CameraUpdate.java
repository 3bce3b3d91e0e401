// Stand-in for Google Maps (a renderer on Google Play services, which cannot run here): only what MapsActivity calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * The public target and zoom fields exist only in this stub, since the real class is opaque.
 */
public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
