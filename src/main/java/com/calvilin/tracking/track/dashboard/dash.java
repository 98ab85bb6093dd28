package com.calvilin.tracking.track.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.enums.CarStatus;
import com.calvilin.tracking.track.forms.FuelEntry;
import com.calvilin.tracking.track.forms.Vehicle_Category_document;
import com.calvilin.tracking.track.helpers.TrackingApi;
import com.calvilin.tracking.track.main;
import com.calvilin.tracking.track.model.vts_vh_model;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;
import java.util.Locale;

/**
 * The launcher: counts of the signed-in user's vehicles and the way to each screen.
 */
public class dash extends AppCompatActivity {

    @BindView(R.id.imgLive)
    ImageView imgLive;
    @BindView(R.id.txtTotalCt)
    TextView txtTotalCt;
    @BindView(R.id.txtOnlineCt)
    TextView txtOnlineCt;
    @BindView(R.id.txtOfflineCt)
    TextView txtOfflineCt;
    @BindView(R.id.txtMovingCt)
    TextView txtMovingCt;
    @BindView(R.id.txtSpeed)
    TextView txtSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
        ButterKnife.bind(this);

        TrackingApi.vehicles(this).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null && result.has("data")) {
                    List<vts_vh_model> vhs = new Gson().fromJson(result.get("data"), new TypeToken<List<vts_vh_model>>() {
                    }.getType());
                    showCounts(vhs);
                }
            }
        });
    }

    private void showCounts(List<vts_vh_model> vhs) {
        int offline = 0, moving = 0;
        double speeds = 0;
        for (vts_vh_model vh : vhs) {
            if (CarStatus.Red.name().equals(vh.status)) {
                offline++;
            } else if (vh.speed > 0) {
                moving++;
                speeds += vh.speed;
            }
        }
        txtTotalCt.setText(String.valueOf(vhs.size()));
        txtOnlineCt.setText(String.valueOf(vhs.size() - offline));
        txtOfflineCt.setText(String.valueOf(offline));
        txtMovingCt.setText(String.valueOf(moving));
        // average speed of the moving vehicles
        txtSpeed.setText(String.format(Locale.US, "%.1f km/h", moving == 0 ? 0 : speeds / moving));
    }

    @OnClick(R.id.livetracking)
    public void livetracking_click() {
        startActivity(new Intent(this, main.class));
    }

    @OnClick(R.id.fuelentry)
    public void fuel_entry_click() {
        startActivity(new Intent(this, FuelEntry.class));
    }

    @OnClick(R.id.manage_veh)
    public void manage_veh_click() {
        startActivity(new Intent(this, Vehicle_Category_document.class));
    }

    // The screens these would open are not part of this program.
    @OnClick(R.id.history)
    public void history_click() {
    }

    @OnClick(R.id.milegerpt)
    public void milegerpt_click() {
    }

    @OnClick(R.id.settings)
    public void settings_click() {
    }

    @OnClick(R.id.speedreport)
    public void speedreport_click() {
    }

    @OnClick(R.id.trip)
    public void trip_click() {
    }

    @OnClick(R.id.schooltrip)
    public void schooltrip_click() {
    }
}
