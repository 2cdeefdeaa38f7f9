// Stand-in for Google Maps (the served play-services-maps needs androidx and Play services on a device):
// only what MapsActivity calls; the map is a text view that lists each marker and where the camera is.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
