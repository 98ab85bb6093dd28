/*
 * Holds a mutable list of LatLng points and a flag, both public and changed directly by callers.
 */
package com.calvilin.tracking.track.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class  MarkerData {
    public MarkerData() {
    }
    public boolean isinanimation=false;
    public List<LatLng> markers = new ArrayList<LatLng>();
}
