// Stand-in for Google Maps (the served play-services-maps needs androidx and Play services on a device):
// only what MapsActivity calls; the map is a text view that lists each marker and where the camera is.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
