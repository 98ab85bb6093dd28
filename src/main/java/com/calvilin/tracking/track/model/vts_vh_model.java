package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle as the tracking server lists it. status is a CarStatus name: Green moving, Yello
 * stopped but online, Red offline.
 */
public class vts_vh_model {

    @SerializedName("vhid")
    public String vhid;
    @SerializedName("vno")
    public String vno;
    @SerializedName("status")
    public String status;
    @SerializedName("speed")
    public double speed;
    /**
     * Selection in the vehicle dialog; not sent by the server.
     */
    public boolean ischeck;
}
