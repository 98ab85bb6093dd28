/*
 * Lets the user type a place, shows matching address suggestions, and returns the chosen one to
 * the caller. Each edit to the toolbar search box restarts a short timer. When the timer fires,
 * GetPlaces queries the Places autocomplete service off the main thread and swaps the results into
 * the list shared with the adapter. Tapping a suggestion records its address. If the suggestion
 * has no coordinates, it is geocoded, and on success the activity finishes with the address as
 * "dest_name".
 */
package com.calvilin.tracking.track.forms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.adapters.WorkShopListAdapterMap;
import com.calvilin.tracking.track.helpers.GetLocationInfoTask;
import com.calvilin.tracking.track.model.WorkShop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    ListView listdata;
    public EditText search;
    /**
     * Debounce window in milliseconds: keystrokes less than 100 ms apart produce a single query.
     */
    private static final int LOCATION_PREDICTION_DELAY = 100;
    /**
     * Latest search text, lowercased, read by the runnable when it fires.
     */
    private String location_entered = "";
    private WorkShopListAdapterMap workShopListAdapterMap;
    private Handler mLocationPredictionHandler = new Handler();
    /**
     * Backing list owned by the adapter; it is only replaced in place, on the main thread, so the
     * adapter keeps seeing the same list object.
     */
    ArrayList<WorkShop> workShopArrayList = new ArrayList<>();
    String des_name;

    /**
     * Coordinates and id of the tapped item; the click handler geocodes only when both coordinates
     * are empty.
     */
    String towing_str_lat = "";
    String towing_str_log = "";
    String workshop_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        listdata = findViewById(R.id.listTowing);
        final Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        search = toolbar.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);

        workShopListAdapterMap = new WorkShopListAdapterMap(this, workShopArrayList);
        listdata.setAdapter(workShopListAdapterMap);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        addTextListener();
        listdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The address is stored before geocoding, so the result intent built later carries
                // the tapped suggestion's text.
                final String address = workShopArrayList.get(position).address;
                setTextTxtAddress(address);

                towing_str_lat = workShopArrayList.get(position).latitude;
                towing_str_log = workShopArrayList.get(position).longitude;
                workshop_id = workShopArrayList.get(position).id_workshop;
                // Predictions carry no coordinates, so geocode the address first
                if (TextUtils.isEmpty(towing_str_lat) && TextUtils.isEmpty(towing_str_log)) {
                    // Runs on the thread pool rather than the default serial executor, so the
                    // lookup is not queued behind pending autocomplete tasks.
                    new GetLocationInfoTask(SearchActivity.this, address) {
                        @Override
                        protected void onPostExecute(Location location) {
                            super.onPostExecute(location);
                            // On a null location nothing is returned and the activity stays open
                            // for another tap.
                            if (location != null) {
                                towing_str_lat = String.valueOf(location.getLatitude());
                                towing_str_log = String.valueOf(location.getLongitude());
                                // Only the address goes back to the caller; the geocoded
                                // coordinates stay in this activity's fields.
                                Intent data = new Intent();
                                data.putExtra("dest_name", des_name);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }

        });
    }


    public void addTextListener() {

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                location_entered = s.toString().toLowerCase();
                // Debounce: only query predictions once typing pauses
                mLocationPredictionHandler.removeCallbacks(mLocationPredictionRunnable);
                // Each keystroke cancels the pending run and reschedules it, so typing "abc"
                // quickly sends one query, for "abc".
                mLocationPredictionHandler.postDelayed(mLocationPredictionRunnable, LOCATION_PREDICTION_DELAY);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });


    }

    /**
     * Reads location_entered when it fires, not when it was posted, so after a pause only the
     * latest text is queried.
     */
    private Runnable mLocationPredictionRunnable = new Runnable() {
        @Override
        public void run() {
            // Plain execute uses the serial executor, so overlapping queries finish in order and
            // the newest results are applied last.
            new GetPlaces().execute(location_entered);
        }
    };

    /**
     * Fetches suggestions in the background and replaces the list contents on the main thread with
     * whatever it got.
     */
    private class GetPlaces extends AsyncTask<String, Void, ArrayList<WorkShop>> {

        @Override
        protected ArrayList<WorkShop> doInBackground(String... place) {
            Log.d("gottaGo", "doInBackground");

            ArrayList<WorkShop> resultList = new ArrayList<WorkShop>();

            BufferedReader in = null;
            try {
                // The input is URL-encoded as UTF-8; results are limited to India, geocode types
                // and English, with the key read from string resources.
                URL url_object = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" +
                        URLEncoder.encode(place[0], "UTF-8")
                        + "&components=country:IN&types=geocode&language=en&sensor=true&key=" + getResources().getString(R.string.google_api_key1));

                URLConnection conn = url_object.openConnection();
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined without separators, which is harmless for JSON.
                StringBuffer sb1 = new StringBuffer();
                while ((line = in.readLine()) != null) {
                    sb1.append(line);

                }

                JSONObject jsonObject = new JSONObject(sb1.toString());
                // A missing "predictions" field throws JSONException, which the catch below logs,
                // leaving the list empty.
                JSONArray predictions = new JSONArray(jsonObject.getString("predictions"));

                for (int i = 0; i < predictions.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) predictions.get(i);
                    WorkShop workShop = new WorkShop();
                    // Each prediction's description serves as both name and address; latitude and
                    // longitude are not assigned here, which sends taps on these items down the
                    // geocoding path.
                    workShop.workshop_name = jsonObject1.getString("description");
                    workShop.address = jsonObject1.getString("description");
                    resultList.add(workShop);
                }
            } catch (IOException | JSONException e) {

                // After a failure midway through the loop, the items added so far are still
                // returned and shown.
                Log.e("YourApp", "GetPlaces : doInBackground", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e("YourApp", "GetPlaces : close", e);
                    }
                }
            }
            // Always returns a list, never null, so onPostExecute can add it without a check.
            return resultList;
        }

        @Override
        protected void onPostExecute(final ArrayList<WorkShop> locationListData) {
            // Clearing before adding means a failed or empty query empties the visible list.
            workShopArrayList.clear();
            workShopArrayList.addAll(locationListData);
            workShopListAdapterMap.notifyDataSetChanged();

            // Resizing happens only with more than three rows.
            if (workShopListAdapterMap.getCount() > 3) {
                //3.5 times the height of the single item in dropdown
                View listItem = workShopListAdapterMap.getView(0, null, listdata);
                // Unspecified for both sides, so the row reports its natural height.
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Example: a 48 px row gives 168 px, enough for three full rows and half of a
                // fourth.
                int height = (int) (listItem.getMeasuredHeight() * 3.5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                listdata.setLayoutParams(params);

            }
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Stores the tapped address that both the result intent and onClickSelectServices send as
     * "dest_name".
     */
    private synchronized void setTextTxtAddress(String des_name) {
        this.des_name = des_name;

    }

    private void onClickSelectServices() {
        // Opens the geofence editor with the stored address, with no transition animation.
        Intent intent = new Intent(getApplicationContext(), EditGeofence_Activity.class);
        intent.putExtra("dest_name", des_name);

        startActivity(intent);
        overridePendingTransition(0, 0);

    }





}
