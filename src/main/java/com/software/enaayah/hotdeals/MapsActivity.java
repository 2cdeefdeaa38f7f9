/*
 * Opens a map screen that marks one branch position read from the Intent and centres the camera on
 * it once the map is ready.
 */
package com.software.enaayah.hotdeals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

// Shows the branch at the latitude and longitude that ShowSelectedItem hands on
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private LatLng branchPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Both extras arrive as strings and are parsed here; a missing extra makes
        // Double.parseDouble throw NullPointerException, and non-numeric text throws
        // NumberFormatException.
        branchPosition = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
                Double.parseDouble(getIntent().getStringExtra("longitude")));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Loading is asynchronous; branchPosition is set first so onMapReady can use it.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(branchPosition).title(getString(R.string.branch)));
        // moveCamera only recentres; the zoom level is not changed.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(branchPosition));
    }
}
