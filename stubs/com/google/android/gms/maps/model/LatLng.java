// Stand-in for Google Maps (the served play-services-maps needs androidx and Play services on a device):
// only what MapsActivity calls; the map is a text view that lists each marker and where the camera is.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
