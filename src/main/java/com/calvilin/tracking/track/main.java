package com.calvilin.tracking.track;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvilin.tracking.track.adapters.vh_rec_adapter1;
import com.calvilin.tracking.track.dialogs.dialogCommands;
import com.calvilin.tracking.track.enums.CarStatus;
import com.calvilin.tracking.track.helpers.TrackingApi;
import com.calvilin.tracking.track.model.vts_vh_model1;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Live tracking: the user's vehicles, filtered by state, and an info panel for one of them. No
 * map is drawn; positions show as addresses in the list.
 */
public class main extends AppCompatActivity {

    static final int ALL = 0, ONLINE = 1, OFFLINE = 2, MOVING = 3, IGNITION = 4;

    @BindView(R.id.lstVehicles)
    RecyclerView lstVeh;
    @BindView(R.id.lstVehicles1)
    RecyclerView lstVeh1;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout mSlidLayout;
    @BindView(R.id.txtSpeed)
    TextView txtSpeed;
    @BindView(R.id.txtVhtitle)
    TextView txtVhtitle;
    @BindView(R.id.imgbattry)
    ImageView imgbattry;
    @BindView(R.id.imgnetwork)
    ImageView imgnetwork;
    @BindView(R.id.imgacc)
    ImageView imgacc;
    @BindView(R.id.txtSpd)
    TextView txtSpd;
    @BindView(R.id.txtD1)
    TextView txtD1;
    @BindView(R.id.imgDotsts1)
    ImageView imgDotsts;
    @BindView(R.id.infoTopPanel)
    RelativeLayout infoTopPanel;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    @BindView(R.id.imgInfo)
    ImageButton imgInfo;
    @BindView(R.id.imgoil)
    ImageView imgoil;
    @BindView(R.id.btnCommands)
    ImageButton btnCommands;
    @BindView(R.id.btnFleet)
    ImageView btnFleet;
    @BindView(R.id.stBtnAll)
    Button stBtnAll;
    @BindView(R.id.stBtnOnl)
    Button stBtnOnl;
    @BindView(R.id.stBtnOff)
    Button stBtnOff;
    @BindView(R.id.stBtnSPD)
    Button stBtnSPD;
    @BindView(R.id.stBtnIng)
    Button stBtnIng;
    @BindView(R.id.btnDayNight)
    ImageView btnDayNight;

    final ArrayList<vts_vh_model1> fleet = new ArrayList<>();
    ArrayList<vts_vh_model1> shown = new ArrayList<>();
    vts_vh_model1 selected;
    boolean night;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("Live Tracking");

        lstVeh.setLayoutManager(new LinearLayoutManager(this));
        lstVeh.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfo(shown.get(lstVeh.getChildAdapterPosition(v)));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        TrackingApi.vehicles(this).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null && result.has("data")) {
                    List<vts_vh_model1> vhs = new Gson().fromJson(result.get("data"), new TypeToken<List<vts_vh_model1>>() {
                    }.getType());
                    fleet.addAll(vhs);
                    showVehicles(ALL);
                    if (!fleet.isEmpty()) {
                        showInfo(fleet.get(0));
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        search.setQueryHint("Vehicle number");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter rewrites shown in place, so a tap still finds the row's vehicle
                if (lstVeh.getAdapter() != null) {
                    ((vh_rec_adapter1) lstVeh.getAdapter()).filter(newText);
                }
                return true;
            }
        });
        return true;
    }

    void showVehicles(int filter) {
        shown = new ArrayList<>();
        for (vts_vh_model1 vh : fleet) {
            boolean offline = CarStatus.Red.name().equals(vh.status);
            if (filter == ALL || (filter == ONLINE && !offline) || (filter == OFFLINE && offline)
                    || (filter == MOVING && !offline && vh.speed > 0) || (filter == IGNITION && vh.acc)) {
                shown.add(vh);
            }
        }
        lstVeh.setAdapter(new vh_rec_adapter1(shown, this));
    }

    void showInfo(vts_vh_model1 vh) {
        selected = vh;
        txtVhtitle.setText(vh.vno);
        txtSpd.setText(vh.speed + " km/h");
        txtD1.setText(vh.d1 == null ? "" : vh.d1.d1str);
        switch (CarStatus.valueOf(vh.status)) {
            case Green:
                imgDotsts.setImageResource(R.drawable.dot_green);
                break;
            case Red:
                imgDotsts.setImageResource(R.drawable.dot_red);
                break;
            default:
                imgDotsts.setImageResource(R.drawable.dot_yellow);
        }
        imgbattry.setImageResource(vh.battery ? R.drawable.state_on : R.drawable.state_off);
        imgnetwork.setImageResource(vh.gsm ? R.drawable.state_on : R.drawable.state_off);
        imgacc.setImageResource(vh.acc ? R.drawable.state_on : R.drawable.state_off);
        imgoil.setImageResource(vh.oil ? R.drawable.state_on : R.drawable.state_off);
        infoTopPanel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.imgInfo)
    public void onInfoClick(View v) {
        infoTopPanel.setVisibility(infoTopPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btnCommands)
    public void onCommandClick(View v) {
        if (selected != null) {
            new dialogCommands(this, selected).show();
        }
    }

    @OnClick(R.id.btnFleet)
    public void onViewAllClick(View v) {
        showVehicles(ALL);
    }

    @OnClick(R.id.stBtnAll)
    public void onStBtnAllClick(View v) {
        showVehicles(ALL);
    }

    @OnClick(R.id.stBtnOnl)
    public void onStBtnOnlClick(View v) {
        showVehicles(ONLINE);
    }

    @OnClick(R.id.stBtnOff)
    public void onStBtnOffClick(View v) {
        showVehicles(OFFLINE);
    }

    @OnClick(R.id.stBtnSPD)
    public void onStBtnSPDClick(View v) {
        showVehicles(MOVING);
    }

    @OnClick(R.id.stBtnIng)
    public void onStBtnIngClick(View v) {
        showVehicles(IGNITION);
    }

    @OnClick(R.id.btnDayNight)
    public void onBtnDayNightClick(View v) {
        night = !night;
        mSlidLayout.setBackgroundColor(night ? Color.rgb(33, 33, 33) : Color.WHITE);
        btnDayNight.setImageResource(night ? R.drawable.ic_night : R.drawable.ic_day);
    }
}
