package com.calvilin.tracking.track.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.globals.Global;
import com.calvilin.tracking.track.model.vts_vh_model1;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Sends a device command for one vehicle to the tracking server and shows its reply.
 */
public class dialogCommands extends Dialog {

    private final vts_vh_model1 vehicle;
    TextView txtReply;

    public dialogCommands(Context context, vts_vh_model1 vehicle) {
        super(context);
        this.vehicle = vehicle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commands);
        setTitle(vehicle.vno);
        txtReply = findViewById(R.id.txtReply);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnoilcut)
    public void onBtnoilcut_Click(View v) {
        send("oilcut");
    }

    @OnClick(R.id.btnoilrestore)
    public void onbtnoilrestore_Click(View v) {
        send("oilrestore");
    }

    @OnClick(R.id.btnStatus)
    public void onbtnstatus_Click(View v) {
        send("status");
    }

    @OnClick(R.id.btnFind)
    public void onbtnfind_Click(View v) {
        send("find");
    }

    private void send(String command) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("vhid", vehicle.vhid);
        jsonObj.addProperty("cmd", command);
        jsonObj.addProperty("uid", "" + Global.loginusr.getDriverid());
        txtReply.setText("Sending...");
        Ion.with(getContext())
                .load(Global.urls.sendCommand.value)
                .setJsonObjectBody(jsonObj)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        txtReply.setText(result != null && result.has("msg") ? result.get("msg").getAsString() : "Command not sent");
                    }
                });
    }
}
