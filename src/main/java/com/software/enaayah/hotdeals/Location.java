/*
 * Holds one location's ID, name, branch and coordinates, all kept as strings exactly as given,
 * with no parsing or checks. The nested LocationAdapter feeds a list of these objects to a list
 * view. Each row shows the location name followed by its branch in square brackets.
 */
package com.software.enaayah.hotdeals;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Location
{
    private String locationID;
    private String locationName;
    private String branchName;
    /**
     * Latitude and longitude stay as strings; callers that need numbers must parse them
     * themselves.
     */
    private String latitude;
    private String longitude;

    /**
     * Each value passes through its setter, so any rule later added to a setter also applies at
     * construction.
     */
    public Location(String locationID, String locationName, String branchName, String latitude, String longitude)
    {
        this.setLocationID(locationID);
        this.setLocationName(locationName);
        this.setBranchName(branchName);
        this.setLatitude(latitude);
        this.setLongitude(longitude);
    }

    public void setLocationID(String locationID)
    {
        this.locationID = locationID;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    public void setBranchName(String branchName)
    {
        this.branchName = branchName;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public String getLocationID()
    {
        return locationID;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public String getBranchName()
    {
        return branchName;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public static class LocationAdapter extends ArrayAdapter<Location>
    {
        public LocationAdapter(@NonNull Context context, @NonNull ArrayList<Location> locationArrayList)
        {
            // The layout id given to super is not used to fill rows, because getView below
            // inflates and binds the row itself.
            super(context, R.layout.location_custom_row, locationArrayList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A new row is inflated on every call. attachToRoot is false because the list view
            // adds the returned row to the parent itself.
            View singleRow = inflater.inflate(R.layout.location_custom_row, parent, false);
            // The text joins the name and branch with no space: a name "Mall" and branch "North"
            // show as "Mall[North]".
            Location locationObject = getItem(position);
            ((TextView)singleRow.findViewById(R.id.tvLocationName)).setText(locationObject.getLocationName() + "[" + locationObject.getBranchName() + "]");
            return singleRow;
        }
    }
}
