package com.calvilin.tracking.track.model;

import com.google.gson.annotations.SerializedName;

public class veh_doc_list {

    @SerializedName("name")
    String name;
    @SerializedName("remarks")
    String remark;
    @SerializedName("date")
    String date;
    @SerializedName("attachment")
    String attchment;

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }

    public String getAttchment() {
        return attchment;
    }
}
