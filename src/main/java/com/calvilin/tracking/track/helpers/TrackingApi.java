package com.calvilin.tracking.track.helpers;

import android.content.Context;

import com.calvilin.tracking.track.globals.Global;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;

/**
 * The signed-in user's vehicles from the tracking server, asked for as FuelEntry asks for them.
 */
public class TrackingApi {

    public static ResponseFuture<JsonObject> vehicles(Context context) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("flag", "vehicle_new");
        jsonObj.addProperty("enttid", "" + Global.loginusr.getEnttid());
        jsonObj.addProperty("uid", "" + Global.loginusr.getDriverid());
        jsonObj.addProperty("utype", Global.loginusr.getUtype());
        return Ion.with(context)
                .load(Global.urls.gettrackboard.value)
                .setJsonObjectBody(jsonObj)
                .asJsonObject();
    }
}
