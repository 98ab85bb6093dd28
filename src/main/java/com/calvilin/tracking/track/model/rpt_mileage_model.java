/*
 * Gson maps a JSON report record onto these public fields by their SerializedName keys, and the
 * "_id" object is read into the nested ids type, which carries only vhid.
 */
package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

public class rpt_mileage_model {

    @SerializedName("_id")
    public ids id;
    @SerializedName("avgspd")
    public Double avgspd;
    @SerializedName("frmdate")
    public String frmdate;
    @SerializedName("maxspd")
    public Integer maxspd;
    @SerializedName("milege")
    public Double milege;
    @SerializedName("todate")
    public String todate;
    @SerializedName("vno")
    public String vno;

    public class ids {

        @SerializedName("vhid")
        public String vhid;

    }
}
