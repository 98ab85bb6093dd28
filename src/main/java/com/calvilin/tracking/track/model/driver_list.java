package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

public class driver_list {

    @SerializedName("name")
    String name;

    public String getName() {
        return name;
    }
}
