package com.calvilin.tracking.track.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.adapters.Document_Adapter;
import com.calvilin.tracking.track.adapters.Fuel_Vehicle_add;
import com.calvilin.tracking.track.globals.Global;
import com.calvilin.tracking.track.helpers.TrackingApi;
import com.calvilin.tracking.track.model.veh_doc_list;
import com.calvilin.tracking.track.model.vts_vh_model;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The documents of one vehicle (extra vehicle_id, or the one picked in the vehicle spinner).
 */
public class Vehicle_Category_document extends AppCompatActivity {

    /**
     * Today as yyyy-MM-dd; Document_Adapter colours each document against it.
     */
    public static String current_date;

    Spinner spin_veh;
    RecyclerView rv_docs;
    Fuel_Vehicle_add vehicleAdapter;
    List<vts_vh_model> vhs = new ArrayList<>();
    ArrayList<veh_doc_list> docs = new ArrayList<>();
    Document_Adapter docAdapter;
    String veh_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_document);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Vehicle Documents");
        current_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        veh_id = getIntent().getStringExtra("vehicle_id");

        rv_docs = findViewById(R.id.rv_docs);
        rv_docs.setLayoutManager(new LinearLayoutManager(this));
        docAdapter = new Document_Adapter(docs, this);
        rv_docs.setAdapter(docAdapter);

        spin_veh = findViewById(R.id.spinner_vehicle);
        vehicleAdapter = new Fuel_Vehicle_add(this, vhs, getResources());
        spin_veh.setAdapter(vehicleAdapter);
        spin_veh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                veh_id = vhs.get(position).vhid;
                bindDocuments();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btnAddDoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Vehicle_Category_document.this, AddDocumentActivity.class);
                it.putExtra("vehicle_id", veh_id);
                it.putExtra("driver_id", String.valueOf(Global.loginusr.getDriverid()));
                startActivity(it);
            }
        });

        TrackingApi.vehicles(this).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null && result.has("data")) {
                    List<vts_vh_model> list = new Gson().fromJson(result.get("data"), new TypeToken<List<vts_vh_model>>() {
                    }.getType());
                    vhs.addAll(list);
                    int position = 0;
                    for (int i = 0; i < vhs.size(); i++) {
                        if (vhs.get(i).vhid.equals(veh_id)) {
                            position = i;
                        }
                    }
                    vehicleAdapter.notifyDataSetChanged();
                    spin_veh.setSelection(position);
                }
            }
        });
    }

    private void bindDocuments() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("vehid", veh_id);
        Ion.with(this)
                .load(Global.urls.getManageVehicle.value)
                .setJsonObjectBody(jsonObj)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        docs.clear();
                        if (result != null && result.has("data")) {
                            List<veh_doc_list> list = new Gson().fromJson(result.get("data"), new TypeToken<List<veh_doc_list>>() {
                            }.getType());
                            docs.addAll(list);
                        }
                        docAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
