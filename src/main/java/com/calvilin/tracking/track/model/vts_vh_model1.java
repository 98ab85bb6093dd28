package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle with its last report, as the live-tracking screen shows it.
 */
public class vts_vh_model1 extends vts_vh_model {

    @SerializedName("sertm")
    public String sertm;
    @SerializedName("lat")
    public double lat;
    @SerializedName("log")
    public double log;
    @SerializedName("acc")
    public boolean acc;
    @SerializedName("battery")
    public boolean battery;
    @SerializedName("gsm")
    public boolean gsm;
    @SerializedName("oil")
    public boolean oil;
    @SerializedName("d1")
    public vts_vh_model_sub d1;

    public String getVno() {
        return vno;
    }

    public String getSertm() {
        return sertm;
    }

    public double getLat() {
        return lat;
    }

    public double getLog() {
        return log;
    }
}
