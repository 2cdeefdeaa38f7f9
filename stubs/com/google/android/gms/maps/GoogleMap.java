// Stand-in for Google Maps (the served play-services-maps needs androidx and Play services on a device):
// only what MapsActivity calls; the map is a text view that lists each marker and where the camera is.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final TextView view;
    private final StringBuilder markers = new StringBuilder();
    private String camera = "";

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.append(options.getTitle()).append(": ").append(options.getPosition()).append('\n');
        show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = "Camera: " + update.target;
        show();
    }

    private void show() {
        view.setText(markers + camera);
    }
}
