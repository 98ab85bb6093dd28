/*
 * Makes every Geocoder answer from one static list that tests set through answer. That list and
 * the offline flag outlive each test until a test changes them. Reverse lookup ignores the
 * coordinates, and name lookup matches the first address line exactly.
 */
package com.calvilin.tracking.track;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoding data under Robolectric: every Geocoder answers from the addresses a test puts here. */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static final List<Address> addresses = new ArrayList<>();

    /** What every Geocoder finds from now on (Robolectric does not reset a test's own shadow). */
    public static void answer(Address... found) {
        addresses.clear();
        addresses.addAll(Arrays.asList(found));
    }

    /** Whether every Geocoder fails, as one without a network does. */
    public static boolean offline;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (offline) {
            throw new IOException("no network");
        }
        // Copies a slice so callers cannot change the shared list. With maxResults 1 and two
        // answers set, only the first comes back.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : addresses) {
            // Offline is not checked here, so name lookups still answer while offline is set.
            if (found.size() < maxResults && locationName.equals(a.getAddressLine(0))) {
                found.add(a);
            }
        }
        return found;
    }
}
