package com.calvilin.tracking.track.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.List;
import java.util.Locale;

/**
 * Geocodes an address in the background; onPostExecute gets its location, or null when nothing
 * is found.
 */
public class GetLocationInfoTask extends AsyncTask<Void, Void, Location> {
    private final Context context;
    private final String address;

    public GetLocationInfoTask(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    @Override
    protected Location doInBackground(Void... voids) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Location location = new Location("geocoder");
            location.setLatitude(found.get(0).getLatitude());
            location.setLongitude(found.get(0).getLongitude());
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
