// Stand-in for Google Maps (a renderer on Google Play services, which cannot run here): only what MapsActivity calls.
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /**
     * Only a flag is set here, and nothing is drawn.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
