/*
 * Lists a driver's fuel entries over a date range for chosen vehicles. onCreate fetches the
 * vehicle list through Ion, checks every vehicle, and then runs validateReport, which sets the
 * range to the current month and starts PastTrip. PastTrip posts the joined vehicle ids and both
 * dates form-encoded on a background thread, and ResponseData parses the reply into Fuel_trip rows
 * for rv_past. Menu actions reopen the vehicle picker dialog or the range date picker, and a
 * chosen range reaches onDateSet, which rebuilds the dates and reloads. selectedVehicleIds, vhs
 * and imei are static, so their values persist across instances of the activity.
 */
package com.calvilin.tracking.track.forms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.adapters.Fuel_adapter;
import com.calvilin.tracking.track.adapters.pop_vh_adapter;
import com.calvilin.tracking.track.globals.Global;
import com.calvilin.tracking.track.model.Fuel_trip;
import com.calvilin.tracking.track.model.vts_vh_model;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuelEntry extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Ids of checked vehicles, shared by the picker dialog handlers and _bindReport; it is cleared
     * before each full re-selection so ids are not duplicated.
     */
    public static ArrayList<String> selectedVehicleIds = new ArrayList<>();
    static String imei = "";
    /**
     * Vehicle list parsed from the reply's "data" array; each item's ischeck is kept matching
     * membership in selectedVehicleIds.
     */
    static List<vts_vh_model> vhs;
    ProgressBar pop_spinner;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.rgbtype)
    RadioGroup rgb;

    pop_vh_adapter lspopadapter;
    Dialog dialogOut;
    ListView lstVehicles;
    /**
     * How many days back from today the date picker allows as its earliest date.
     */
    int allowDays = 30;

    @BindView(R.id.webView)
    WebView webView;

    private boolean mAutoHighlight;

    DatePickerDialog dpd;
    boolean shouldShow = false;

    /**
     * Range dates in yyyy-MM-dd form, sent as frmdt and todt.
     */
    String _frmDt = "";
    String _toDate = "";
    /**
     * Comma-joined selectedVehicleIds; it keeps its previous value when the selection is empty.
     */
    String vhids = "";

    RecyclerView rv_past;
    ArrayList<Fuel_trip> Past_Array = new ArrayList<>();

    Fuel_adapter fuelAdapter;
    JsonObject jobj;
    JsonElement jsonArray;
    JSONArray jsonArray1;

    String select_veh="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_entry);
        // Fills progressBar, rgb and webView through FuelEntry_ViewBinding, so it must come after
        // setContentView, when those views exist.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        shouldShow = true;
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Fuel Entry");

        rv_past = findViewById(R.id.rv_past);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        rv_past.setLayoutManager(manager);

        getBundle(actionBar);

        // The fetch ends in validateReport, so the screen shows the current month for all vehicles
        // without user input.
        bindVehicles();

    }

    private void getBundle(ActionBar actionBar) {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Because imei is static, a launch without extras keeps the value from an earlier
            // launch.
            imei = b.getString("imei");
        }
    }

    /**
     * Requests the vehicle list with the login user's entity id, driver id and user type. The
     * callback replaces vhs, checks every vehicle, rebuilds selectedVehicleIds to all ids, then
     * loads the report. A null result makes result.get throw, which the catch turns into an
     * "Error" toast with no report load.
     */
    private void bindVehicles() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("flag", "vehicle_new");
        jsonObj.addProperty("enttid", "" + Global.loginusr.getEnttid());
        jsonObj.addProperty("uid", "" + Global.loginusr.getDriverid());
        jsonObj.addProperty("utype", Global.loginusr.getUtype());

        Ion.with(FuelEntry.this)
                .load(Global.urls.gettrackboard.value)
                .setJsonObjectBody(jsonObj)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        try {
                            if (result != null) {

                                Log.v("result", result.toString());
                            }


                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<vts_vh_model>>() {
                            }.getType();

                            vhs = gson.fromJson(result.get("data"), listType);
                            selectedVehicleIds.clear();
                            for (int i = 0; i < vhs.size(); i++) {
                                vhs.get(i).ischeck = true;
                                selectedVehicleIds.add(vhs.get(i).vhid);
                            }

                            validateReport();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Toast.makeText(FuelEntry.this, "Error", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Opens the vehicle picker. vhs is emptied before the size check below, so every call fetches
     * the list again and the dialog shows pop_spinner until it arrives. The dialog and its
     * handlers are built once and reused, since dialogOut is kept after dismissal.
     */
    private void bindVehicles1() {

        if (vhs != null) {
            vhs.clear();
        }
        if (lspopadapter != null) {
            lspopadapter.notifyDataSetChanged();
        }

        if (dialogOut == null) {
            dialogOut = new Dialog(this);
            dialogOut.setContentView(R.layout.layout_vehiclelist);
            lstVehicles = dialogOut.findViewById(R.id.lstVehicles);
            LinearLayout tops = dialogOut.findViewById(R.id.buttonTops);
            LinearLayout btns = dialogOut.findViewById(R.id.buttonBottom);
            tops.setVisibility(View.VISIBLE);
            btns.setVisibility(View.VISIBLE);
            pop_spinner = dialogOut.findViewById(R.id.pop_spinner);

            Button btnk = dialogOut.findViewById(R.id.btnCancel);
            btnk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogOut.dismiss();
                }
            });

            Button btnOk = dialogOut.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK opens the date picker instead of reloading; the new selection reaches the
                    // server only after a range is chosen in onDateSet.
                    initCalenderEvents();
                    dialogOut.dismiss();
                }
            });

            Button btnD = dialogOut.findViewById(R.id.btnDeslectAll);
            btnD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < vhs.size(); i++) {
                        vhs.get(i).ischeck = false;
                        selectedVehicleIds.clear();
                    }

                    lspopadapter.notifyDataSetChanged();
                }
            });

            Button btnS = dialogOut.findViewById(R.id.btnselectAll);
            btnS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedVehicleIds.clear();

                    for (int i = 0; i < vhs.size(); i++) {
                        vhs.get(i).ischeck = true;
                        selectedVehicleIds.add(vhs.get(i).vhid);
                    }

                    lspopadapter.notifyDataSetChanged();
                }
            });

            dialogOut.setCancelable(true);

            // Tapping a row flips its check and adds or removes its id, keeping selectedVehicleIds
            // in step with the checks; the position indexes vhs, the same list the adapter shows.
            lstVehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    vts_vh_model g = (vts_vh_model) adapterView.getItemAtPosition(i);
                    g.ischeck = !g.ischeck;

                    if (selectedVehicleIds.contains(vhs.get(i).vhid)) {
                        selectedVehicleIds.remove(vhs.get(i).vhid);
                    } else {
                        selectedVehicleIds.add(vhs.get(i).vhid);
                    }
                    lspopadapter.notifyDataSetChanged();
                }
            });
        }

        dialogOut.show();

        if (vhs == null || vhs.size() <= 0) {
            pop_spinner.setVisibility(View.VISIBLE);

            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("flag", "vehicle_new");
            jsonObj.addProperty("enttid", "" + Global.loginusr.getEnttid());
            jsonObj.addProperty("uid", "" + Global.loginusr.getDriverid());
            jsonObj.addProperty("utype", Global.loginusr.getUtype());

            Ion.with(FuelEntry.this)
                    .load(Global.urls.gettrackboard.value)
                    .setJsonObjectBody(jsonObj)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            try {
                                if (result != null) {

                                    Log.v("result", result.toString());
                                }

                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<vts_vh_model>>() {
                                }.getType();

                                vhs = gson.fromJson(result.get("data"), listType);
                                // Checks are restored from selectedVehicleIds, so choices made
                                // before the refetch survive it.
                                for (vts_vh_model vh : vhs) {
                                    vh.ischeck = selectedVehicleIds.contains(vh.vhid);
                                }
                                pop_spinner.setVisibility(View.GONE);
                                bindList();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                pop_spinner.setVisibility(View.GONE);
                                Toast.makeText(FuelEntry.this, "Error", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    private void initCalenderEvents() {

        // Built once and then reused, so the minimum date stays fixed at allowDays before the
        // first opening; with allowDays 30, the earliest selectable day is 30 days before that
        // first show.
        if (dpd == null) {
            Calendar now = Calendar.getInstance();
            dpd = DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.setAutoHighlight(mAutoHighlight);

            now.add(Calendar.DATE, -allowDays);//set allows days.
            dpd.setMinDate(now);
        }
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * The first call creates the adapter in multi-check mode and attaches it to lstVehicles; later
     * calls put the new vhs into the existing adapter.
     */
    private void bindList() {

        if (lspopadapter == null) {
            lspopadapter = new pop_vh_adapter(FuelEntry.this, vhs, getResources());
            lspopadapter.multicheck = true;
            lstVehicles.setAdapter(lspopadapter);
        } else {
            lspopadapter.setDataSource(vhs);

        }
        lspopadapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fuelentry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes, calender opens the range picker, add starts FuelEntryAdd, and vehicle
        // opens the vehicle picker.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.calender) {
            toggleCalender();
            return true;
        } else if (id == R.id.add) {
            startActivity(new Intent(getApplicationContext(), FuelEntryAdd.class));
            return true;
        } else if (id == R.id.vehicle) {
            select_veh="1";
            bindVehicles1();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void toggleCalender() {
        shouldShow = !shouldShow;
        initCalenderEvents();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearFrom, int monthFrom, int dayFrom, int yearTo, int monthTo, int dayTo) {
        // Picker months are zero-based, so 1 is added and month and day are zero-padded; year Y,
        // month index 2, day 5 gives "Y-03-05".
        _frmDt = yearFrom + "-" + String.format("%02d", (monthFrom + 1)) + "-" + String.format("%02d", dayFrom);
        _toDate = yearTo + "-" + String.format("%02d", (monthTo + 1)) + "-" + String.format("%02d", dayTo);

        // A one-day range is widened to end on the next day. Calendar rolls an out-of-range day
        // over, so month index 0 with day 31 gives a to date ending in "-02-01".
        if (_frmDt.equals(_toDate)) {
            Calendar to = Calendar.getInstance();
            to.set(yearTo, monthTo, dayTo + 1);
            _toDate = new SimpleDateFormat("yyyy-MM-dd").format(to.getTime());
        }

        validateReport1();


    }

    private void validateReport1() {
        if (_frmDt.equals("")) {
            Toast.makeText(this, "Please select from date", Toast.LENGTH_SHORT).show();
        } else if (_toDate.equals("")) {
            Toast.makeText(this, "Please select to date", Toast.LENGTH_SHORT).show();
        } else {
            _bindReport();
        }
    }

    /**
     * Default range: to is today and from is the first day of the same month; on the 17th the
     * range runs from the 1st to the 17th.
     */
    private void validateReport() {

        Calendar calender = Calendar.getInstance();
        SimpleDateFormat _dateTO = new SimpleDateFormat("yyyy-MM-dd");
        _toDate = _dateTO.format(calender.getTime());
        calender.set(Calendar.DAY_OF_MONTH, 1);

        _frmDt = _dateTO.format(calender.getTime());

        if (_frmDt.equals("")) {
            Toast.makeText(this, "Please select from date", Toast.LENGTH_SHORT).show();
        } else if (_toDate.equals("")) {
            Toast.makeText(this, "Please select to date", Toast.LENGTH_SHORT).show();
        } else {
            _bindReport();

        }
    }

    /**
     * With no vehicles selected, vhids is left unchanged, so the previous joined list is sent, or
     * an empty one at start. Ids "12" and "15" join to "12,15".
     */
    private void _bindReport() {
        if (selectedVehicleIds.size() > 0) {
            vhids = TextUtils.join(",", selectedVehicleIds);
        }

        new PastTrip().execute();
    }

    /**
     * Runs the fuel-entry request off the UI thread behind a non-cancelable progress dialog. It
     * reads vhids, _frmDt and _toDate from the activity in the background, so they must be set
     * before execute. It returns the body, "false : " plus the HTTP code, or "Exception: " plus
     * the message.
     */
    @SuppressLint("StaticFieldLeak")
    public class PastTrip extends AsyncTask<String, Void, String> {

        private ProgressDialog Dialog = new ProgressDialog(FuelEntry.this);

        @Override
        protected void onPreExecute() {
            Dialog.show();
            Dialog.setMessage("Please Wait");
            Dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            HttpURLConnection conn = null;
            try {
                URL url = new URL("http://tracking.example:8082/trackapi/getFuelEntry");

                JSONObject postdata = new JSONObject();
                // Ids are wrapped in braces, so "12,15" is sent as "{12,15}".
                postdata.put("vhids", "{" + vhids + "}");
                postdata.put("uid", Global.loginusr.getDriverid());
                postdata.put("frmdt", _frmDt);
                postdata.put("todt", _toDate);
                postdata.put("flag", "all");
                postdata.put("utype", "driver");
                postdata.put("autoid", "");

                Log.e("params", postdata.toString());

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Accept", "application/json");
                // Both read and connect give up after 15 seconds; the exception then comes back as
                // an "Exception: " string.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded by getPostDataString, not sent as JSON, even though
                // Accept asks for JSON.
                writer.write(getPostDataString(postdata));

                writer.flush();
                writer.close();
                os.close();

                int response = conn.getResponseCode();
                // Non-200 codes are returned as text rather than thrown, and ResponseData then
                // fails to parse them.
                if (response == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer result = new StringBuffer("");
                    // Only the first line of the body is kept.
                    String line = br.readLine();
                    if (line != null) {
                        result.append(line);
                    }
                    br.close();
                    return result.toString();

                } else {

                    return "false : " + response;
                }
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            ResponseData(result);
        }
    }

    /**
     * Clears the list before parsing. Non-JSON strings such as "false : 500" throw in the
     * JSONObject constructor and end as an "Error" toast with an empty list. Only status "200"
     * with a non-empty data array installs a new adapter, and any other status leaves the list
     * empty. Every field uses getString, so a row missing any key throws and skips the adapter
     * update.
     */
    private void ResponseData(String response) {

        Past_Array.clear();
        if (fuelAdapter != null) {
            fuelAdapter.notifyDataSetChanged();
        }
        if (!response.equals("")) {

            try {
                JSONObject obj = new JSONObject(response);
                String Result = obj.getString("status");

                if (Result.equals("200")) {
                    jsonArray1 = obj.getJSONArray("data");
                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            Fuel_trip fuel = new Fuel_trip();
                            JSONObject m = jsonArray1.getJSONObject(i);
                            fuel.setAutoid(m.getString("autoid"));
                            fuel.setVhid(m.getString("vhid"));
                            fuel.setVhname(m.getString("vhname"));
                            fuel.setImei(m.getString("imei"));
                            fuel.setRegno(m.getString("regno"));
                            fuel.setUid(m.getString("uid"));
                            fuel.setUtype(m.getString("utype"));
                            fuel.setPrcperltr(m.getString("prcperltr"));
                            fuel.setQuantity(m.getString("quantity"));
                            fuel.setAmount(m.getString("amount"));
                            fuel.setOdolast(m.getString("odolast"));
                            fuel.setOdocurrent(m.getString("odocurrent"));
                            fuel.setFueltype(m.getString("fueltype"));
                            fuel.setUom(m.getString("uom"));
                            fuel.setAttach(m.getString("attach"));
                            fuel.setDate(m.getString("date"));
                            fuel.setRemark(m.getString("remark"));

                            Past_Array.add(fuel);
                        }

                        fuelAdapter = new Fuel_adapter(Past_Array, FuelEntry.this);
                        rv_past.setAdapter(fuelAdapter);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Joins key=value pairs with "&", URL-encoding both key and value in UTF-8, in the order
     * params.keys() yields them. vhids "{12,15}" becomes "vhids=%7B12%2C15%7D", and an empty
     * autoid becomes "autoid=".
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Shows progressBar while a page loads and hides it on finish or error, refreshing the options
     * menu at each change. Links load inside the same WebView because shouldOverrideUrlLoading
     * calls loadUrl and returns true.
     */
    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });

        // Clear cache
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
    }

    /**
     * Keeps the context it is given and overrides no WebChromeClient callbacks.
     */
    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

    }
}
