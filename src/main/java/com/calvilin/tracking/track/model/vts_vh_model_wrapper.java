/*
 * Gson target whose summary numbers are read as Double and whose "segment" array fills the vhlist
 * field with history_item_model entries.
 */
package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class vts_vh_model_wrapper {

    @SerializedName("mx_spd")
    public Double mx_spd;
    @SerializedName("avg_spd")
    public Double avg_spd;
    @SerializedName("travel_tm")
    public String travel_tm;
    @SerializedName("total_distance")
    public Double total_distance;

    @SerializedName("segment")
    public List<history_item_model> vhlist;
}
