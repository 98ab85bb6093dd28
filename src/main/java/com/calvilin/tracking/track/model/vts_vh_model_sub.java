/*
 * Gson target holding one String read from the JSON key d1str.
 */
package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

public class vts_vh_model_sub {

    @SerializedName("d1str")
    public String d1str;

}
