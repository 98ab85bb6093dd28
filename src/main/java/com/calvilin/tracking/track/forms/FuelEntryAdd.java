/*
 * Runs an Android screen where a driver records a fuel purchase: vehicle, fuel type, odometer
 * reading, price per litre, litres, amount, date, remark and an optional receipt image. It then
 * posts the entry to the fleet API's saveFuelEntry endpoint. onCreate wires the widgets, and text
 * watchers keep the amount equal to price times litres. The submit button checks the fields and
 * connectivity, then starts addFuel, whose reply goes to FuelResponse, which shows the server
 * message and clears the form. Image results arrive in onActivityResult and fill the shared
 * encodedImageData field, which every request builder reads as the attachment. The vehicle list is
 * the static FuelEntry.vhs, and location callbacks fill the coordinate and address fields.
 */
package com.calvilin.tracking.track.forms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.MediaManager;
import com.cloudinary.utils.ObjectUtils;
import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.adapters.Fuel_Vehicle_add;
import com.calvilin.tracking.track.globals.Global;
import com.calvilin.tracking.track.helpers.ConnectivityDetector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuelEntryAdd extends AppCompatActivity implements LocationListener
{
    Bitmap myBitmap;
    Spinner spin_fuel, spin_veh;
    /**
     * Spinner positions index this array directly, and the saved spinner position is restored
     * against it, so reordering it changes which type a stored position means (for example, "3"
     * gives DIESEL).
     */
    String[] fuel_type_name = {"PETROL", "CNG", "LPG", "DIESEL"};
    Fuel_Vehicle_add vehicle_fuel_add;
    /**
     * Request codes that onActivityResult compares against; the GPS camera screen uses the literal
     * 125 instead of a field.
     */
    int GALLERY_PICK = 101, CAMERA_PICK = 132;
    ImageView image_camera, image_set, img_add_veh, img_fuel_type;
    /**
     * encodedImageData holds the attachment sent as "attach". It is either the Base64 text of a
     * gallery or camera file, or a Cloudinary public id plus ".jpg" after upload(). FuelResponse
     * resets it to "" after a successful save.
     */
    String image_path = "", veh_id = "", fuel_type = "", veh_name = "", responseimage = "", encodedImageData = "";
    ProgressDialog progress;
    EditText ed_meter, ed_price, ed_liter, ed_amount, ed_date, ed_remark;
    Button btn_submit;
    /**
     * Static, so the last geocoded address outlives this activity instance; onLocationChanged
     * writes str_address.
     */
    public static String str_address = "", str_city = "", str_country = "";
    private Cloudinary cloudinary;
    /**
     * type_select is the fuel spinner position as a string, read from preferences in onCreate;
     * last_public_id is set by upload() from the Cloudinary result.
     */
    String type_select = "", str_lat = "", str_long = "", last_public_id = null;
    String start_date;
    /**
     * Raw result map of the most recent Cloudinary upload, written from the upload thread.
     */
    static Map lastResult;
    LocationManager locationManager;
    /**
     * Screen size in pixels, recorded in onCreate and kept in static fields.
     */
    public static int height1, width1;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_entry_add);
        // MediaManager.init throws IllegalStateException when it has already run in this process,
        // for example when the screen is opened a second time. Ignoring it lets later launches
        // continue.
        try { MediaManager.init(this); } catch (IllegalStateException alreadyInitialized) { }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // permitAll stops StrictMode from reporting disk or network access on the main thread for
        // the rest of the process.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar action = getSupportActionBar(); //get the actionbar
        action.setDisplayShowHomeEnabled(true);
        action.setDisplayShowTitleEnabled(true);
        action.setDisplayShowCustomEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        action.setTitle("Add Fuel Entry");
        progress = new ProgressDialog(this);
        // Client settings for the Cloudinary instance that upload() uses for GPS-camera images.
        final Map config = ObjectUtils.asMap("cloud_name", "YOUR_CLOUD_NAME", "api_key", "YOUR_API_KEY", "api_secret", "YOUR_API_SECRET");
        cloudinary = new Cloudinary(config);
        Date newDate = Calendar.getInstance().getTime();
        // The same yyyy-MM-dd shape that the date picker writes, so ed_date always holds one
        // format and is sent as-is in the "date" field.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String strCurrentDate = dateformat.format(newDate);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height1 = dm.heightPixels;
        width1 = dm.widthPixels;
        spin_fuel = findViewById(R.id.spinner);
        spin_veh = findViewById(R.id.spinner_vehicle);
        ed_price = findViewById(R.id.textInputEditTextpricel);
        ed_liter = findViewById(R.id.textInputEditTextliter);
        ed_amount = findViewById(R.id.textInputEditTextamount);
        ed_date = findViewById(R.id.textInputEditTextdate);
        ed_remark = findViewById(R.id.textInputEditTextremark);
        ed_meter = findViewById(R.id.textInputEditTextMeterRead);
        image_camera = findViewById(R.id.select_camera);
        image_set = findViewById(R.id.set_image);
        img_add_veh = findViewById(R.id.img_spinnerveh);
        img_fuel_type = findViewById(R.id.img_spinnerfueltype);
        btn_submit = findViewById(R.id.btn_submit);
        // Permission is requested only when neither fine nor coarse location is granted.
        // getLocation still runs at once; without permission it ends in a caught
        // SecurityException, and onRequestPermissionsResult retries it.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        getLocation();
        ArrayAdapter<String> fuelTypeAdapter = new ArrayAdapter<String>(FuelEntryAdd.this, android.R.layout.simple_spinner_item, fuel_type_name);
        fuelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_fuel.setAdapter(fuelTypeAdapter);
        ed_date.setText(strCurrentDate);
        // Restores the fuel type chosen on an earlier visit. The listener below saves each new
        // choice under the same "select_spinner" preferences key.
        SharedPreferences prefs = getSharedPreferences("select_spinner", MODE_PRIVATE);
        type_select = prefs.getString("type_select", "");
        if (!(type_select.equals("")))
            spin_fuel.setSelection(Integer.parseInt(type_select));
        // Must run after spin_veh is found, because bindList sets the adapter on it.
        bindList();
        image_set.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the GPS camera screen. Its result comes back under request code 125 with
                // the image path in the "file" extra.
                Intent camera = new Intent(getApplicationContext(), GpsCameraactivity.class);
                startActivityForResult(camera, 125);
                // Passing 0 for both animations removes the transition between the two screens.
                overridePendingTransition(0, 0);
            }
        });
        // The icons beside each spinner only open that spinner's dropdown, so tapping the icon and
        // tapping the spinner behave the same.
        img_add_veh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                spin_veh.performClick();
            }
        });
        img_fuel_type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                spin_fuel.performClick();
            }
        });
        spin_veh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes FuelEntry.vhs, the same list handed to the adapter in
                // bindList, so spinner rows and list entries stay aligned. veh_id and veh_name are
                // what the requests send as "vhid" and "vhname".
                veh_id = FuelEntry.vhs.get(position).vhid;
                veh_name = FuelEntry.vhs.get(position).vno;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        spin_fuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Saves the position as a string so onCreate can parse it back. For example,
                // choosing LPG stores "2".
                fuel_type = fuel_type_name[position];
                SharedPreferences sharedPreferences
                        = getSharedPreferences("select_spinner", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("type_select", String.valueOf(position));
                editor.apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        ed_price.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Recomputes the amount whenever price changes and both fields are non-blank. For
                // example, price 95.5 and litres 10 give 955.0. Input such as "." or "1." fails
                // the parse, which is caught so the amount keeps its last value while the user is
                // still typing.
                if (!(ed_liter.getText().toString().trim().equals("")) && !(ed_price.getText().toString().trim().equals("")))
                {
                    try
                    {
                        float f_total = Float.parseFloat(ed_price.getText().toString()) * Float.parseFloat(ed_liter.getText().toString());
                        ed_amount.setText(String.valueOf(f_total));
                    } catch (NumberFormatException notANumberYet) { }
                }
            }
            @Override
            public void afterTextChanged(Editable s){}
        });

        // Mirrors the price watcher so that editing either factor updates the amount; editing the
        // amount itself changes neither factor.
        ed_liter.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!ed_price.getText().toString().trim().equals("") && !ed_liter.getText().toString().trim().equals(""))
                {
                    try
                    {
                        float f_total = Float.parseFloat(ed_price.getText().toString()) * Float.parseFloat(ed_liter.getText().toString());
                        ed_amount.setText(String.valueOf(f_total));
                    } catch (NumberFormatException notANumberYet) { }
                }
            }
            public void afterTextChanged(Editable s){}
        });

        ed_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int day, month, year;
                // The picker always opens on today, not on the date already in the field.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(FuelEntryAdd.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                String month1, day1;
                                // Zero-pads month and day to two digits; monthOfYear is 0-based,
                                // so monthOfYear 2 and dayOfMonth 7 give "03" and "07".
                                if ((monthOfYear + 1) > 9)
                                    month1 = String.valueOf(monthOfYear + 1);
                                else
                                    month1 = "0" + String.valueOf(monthOfYear + 1);
                                if (dayOfMonth > 9)
                                    day1 = String.valueOf(dayOfMonth);
                                else
                                    day1 = "0" + String.valueOf(dayOfMonth);
                                start_date = year + "-" + month1 + "-" + day1;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String newstringdate = "";
                                // Set before parsing so the field still shows the picked date if
                                // parsing fails; on success the parse and re-format give back the
                                // same yyyy-MM-dd text.
                                ed_date.setText(start_date);
                                try
                                {
                                    Date date = sdf.parse(start_date);
                                    sdf.applyPattern("yyyy-MM-dd");
                                    if (date != null)
                                        newstringdate = sdf.format(date);
                                    ed_date.setText(newstringdate);
                                } catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                // Caps the picker one second before now, so future days cannot be chosen while
                // today still can.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All five text fields must be non-blank. The vehicle and fuel type come from
                // spinners, and the image is optional, so neither is checked here.
                if (ed_liter.getText().toString().trim().equals("") || ed_price.getText().toString().trim().equals("") || ed_amount.getText().toString().trim().equals("") || ed_remark.getText().toString().trim().equals("") || ed_meter.getText().toString().trim().equals(""))
                    Toast.makeText(getApplicationContext(), "Please Enter all fields.", Toast.LENGTH_LONG).show();
                else
                {
                    // The save request starts only when ConnectivityDetector reports a connection;
                    // otherwise the form is left untouched.
                    if (ConnectivityDetector.isConnectingToInternet(FuelEntryAdd.this))
                        new addFuel().execute();
                    else
                        Toast.makeText(getApplicationContext(), "Internet Not Connected", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Registers this activity for network-provider updates, at most every 5000 ms or every 5
     * metres of movement. The SecurityException raised without location permission is caught and
     * logged.
     */
    void getLocation()
    {
        try
        {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch(SecurityException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request 101 retries registration, granted or not; a denial just ends in
        // the caught SecurityException again.
        if (requestCode == 101)
            getLocation();
    }

    @Override
    protected void onDestroy()
    {
        // Stops location callbacks so the manager no longer calls back into a destroyed activity.
        // locationManager is assigned in getLocation before the update request, so it is set by
        // the time this runs.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Coordinates are kept as strings in str_lat and str_long.
        str_lat = String.valueOf(location.getLatitude());
        str_long = String.valueOf(location.getLongitude());
        Geocoder geocoderForCountry = new Geocoder(FuelEntryAdd.this, Locale.getDefault());
        try
        {
            // Asks the Geocoder for at most one address at the new position. This call can block,
            // and an IOException (for example, no geocoding backend) is logged.
            List<Address> addressesForCountry = geocoderForCountry.getFromLocation(Double.parseDouble(str_lat), Double.parseDouble(str_long), 1);
            // A null or empty result gives "", which leaves the previous str_address unchanged.
            String str_address1 = addressesForCountry == null || addressesForCountry.isEmpty() ? "" : addressesForCountry.get(0).getAddressLine(0);
            if (!TextUtils.isEmpty(str_address1))
            {
                // Stores the first address line with a trailing space in the static str_address.
                str_address = str_address1 + " ";
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empty provider callbacks; LocationListener declares them, and this screen only reacts to
     * position changes.
     */
    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras){ }

    /**
     * Handles every save reply. An empty string does nothing. A JSON object with status "200" is
     * walked through its "data" array. Any other status shows "Error". Replies that are not JSON,
     * such as addFuel's "false : 500" or "Exception: ..." strings, throw in the JSONObject
     * constructor and also end in the "Error" toast.
     */
    private void FuelResponse(String result) {
        if(!(result.equals("")))
        {
            try
            {
                JSONObject jObject = new JSONObject(result);
                if(jObject.getString("status").equals("200"))
                {
                    JSONArray jArray = jObject.getJSONArray("data");
                    if(jArray!=null  &&  jArray.length()>0)
                    {
                        for(int i=0; i<jArray.length(); i++)
                        {
                            // Each element carries "funsave_fuelentry" as a JSON string, so it is
                            // parsed a second time to reach "msg" and "msgid".
                            String str_res = jArray.getJSONObject(i).getString("funsave_fuelentry");
                            JSONObject jObject1 = new JSONObject(str_res);
                            String str_msg = jObject1.getString("msg"), str_msgid = jObject1.getString("msgid");
                            // Clears the entry fields and the attachment, but keeps the date,
                            // vehicle and fuel type so the next entry can reuse them.
                            ed_meter.setText("");ed_price.setText("");ed_liter.setText("");ed_amount.setText("");ed_remark.setText("");image_set.setImageResource(0);encodedImageData = "";
                            // Shows the server's own message; with several data elements, one
                            // toast is shown per element.
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Background task that posts the current form as a URL-encoded body and hands the raw reply to
     * FuelResponse on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class addFuel extends AsyncTask<String, Void, String>
    {
        private ProgressDialog Dialog = new ProgressDialog(FuelEntryAdd.this);
        @Override
        protected void onPreExecute()
        {
            // The dialog is made non-cancelable so the form cannot be edited or resubmitted while
            // the request runs.
            Dialog.show();
            Dialog.setMessage("Please Wait");
            Dialog.setCancelable(false);
        }

        /**
         * The suppression is needed because doInBackground reads EditText contents from the worker
         * thread.
         */
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                URL url = new URL("https://tracker.example:8082/fleetapi/saveFuelEntry");
                // Builds the payload. utype is always "driver", odolast is always "0", regno and
                // cuid are empty, and uid comes from the logged-in user in Global. "attach"
                // carries whatever encodedImageData holds at this moment.
                JSONObject jo = new JSONObject();
                jo.put("imei", FuelEntry.imei);
                jo.put("utype", "driver");
                jo.put("odocurrent", ed_meter.getText().toString().trim());
                jo.put("odolast", "0");
                jo.put("quantity", ed_liter.getText().toString().trim());
                jo.put("prcperltr", ed_price.getText().toString().trim());
                jo.put("vhid", veh_id);
                jo.put("remark", ed_remark.getText().toString().trim());
                jo.put("vhname", veh_name);
                jo.put("regno", "");
                jo.put("uid", Global.loginusr.getDriverid());
                jo.put("cuid", "");
                jo.put("amount", ed_amount.getText().toString().trim());
                jo.put("attach", encodedImageData);
                jo.put("date", ed_date.getText().toString().trim());
                jo.put("fueltype", fuel_type);
                // Both the connect and read timeouts are 15 seconds; when either expires, the
                // exception path returns "Exception: ..." text.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Accept", "application/json");
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The JSON object is only a key/value container here: getPostDataString turns it
                // into a form string such as "imei=...&utype=driver&...".
                writer.write(getPostDataString(jo));
                writer.flush();
                writer.close();
                os.close();
                // Only HTTP 200 bodies are read; any other code becomes "false : " plus the code,
                // for example "false : 500".
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // only the first line of the response is used
                    while ((line = in.readLine()) != null)
                    {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    return sb.toString();
                } else
                {
                    return "false : " + responseCode;
                }
            }
            catch (Exception e)
            {
                // Any failure, including JSON or I/O errors, becomes text that FuelResponse cannot
                // parse, so the user sees "Error".
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismisses the dialog before handling the reply so the toast and cleared fields are
            // visible.
            Dialog.dismiss();
            FuelResponse(result);
        }
    }

    /**
     * Joins every key of the object as key=value pairs separated by "&", URL-encoding both sides
     * as UTF-8. For example, {"utype":"driver","remark":"full tank"} gives
     * "utype=driver&remark=full+tank". An empty object yields "".
     */
    public String getPostDataString(JSONObject params) throws Exception
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext())
        {
            String key = itr.next();
            Object value = params.get(key);
            // The flag puts "&" only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Non-string values are written through toString(), so numbers and booleans are sent
            // as their text form.
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Connects the vehicle spinner to the shared FuelEntry.vhs list.
     */
    private void bindList()
    {
        // The adapter is created only once; later calls only refresh it, so changes to the list
        // show up without replacing the adapter.
        if (vehicle_fuel_add == null)
        {
            vehicle_fuel_add = new Fuel_Vehicle_add(FuelEntryAdd.this, FuelEntry.vhs, getResources());
            spin_veh.setAdapter(vehicle_fuel_add);
        }
        vehicle_fuel_add.notifyDataSetChanged();
    }

    /**
     * Alternative save task that sends the form as a JSON body instead of form fields. It stores
     * the full reply in responseimage and always returns "", so onPostExecute reads the field
     * rather than the result.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String>
    {
        private ProgressDialog Dialog = new ProgressDialog(FuelEntryAdd.this);
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params)
        {
            // Reset before each attempt, so a failed request leaves "" and FuelResponse then does
            // nothing.
            responseimage = "";
            String plainImageData = "";
            try
            {
                URL url = new URL("https://tracker.example:8082/fleetapi/saveFuelEntry");
                // Base64.DEFAULT breaks its output into lines, so newlines are removed before the
                // text goes into the JSON "attach" value.
                if (!(encodedImageData.equals("")))
                    plainImageData = encodedImageData.replace("\n", "");
                else
                    plainImageData = "";
                MultipartBody.Builder buildernew = new MultipartBody.Builder();
                buildernew.setType(MultipartBody.FORM);
                final MediaType JPEG = MediaType.parse("image/jpg");
                buildernew.addFormDataPart("image", encodedImageData, RequestBody.create(JPEG, new File(image_path)));
                JSONObject json = new JSONObject();
                json.put("imei", FuelEntry.imei);
                json.put("utype", "driver");
                json.put("odocurrent", ed_meter.getText().toString().trim());
                json.put("odolast", "0");
                json.put("quantity", ed_liter.getText().toString().trim());
                json.put("prcperltr", ed_price.getText().toString().trim());
                json.put("vhid", veh_id);
                json.put("remark", ed_remark.getText().toString().trim());
                json.put("vhname", veh_name);
                json.put("regno", "");
                json.put("uid", Global.loginusr.getDriverid());
                json.put("cuid", "");
                json.put("amount", ed_amount.getText().toString().trim());
                json.put("attach", plainImageData);
                json.put("date", ed_date.getText().toString().trim());
                json.put("fueltype", fuel_type);
                String jsonStr = json.toString();
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("POST");
                // Fixed-length streaming needs the body size before any byte is written, which is
                // why the JSON is turned into a string first.
                urlConnection.setFixedLengthStreamingMode(jsonStr.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(jsonStr);
                Log.d("data ", "Data to php = " + jsonStr);
                writer.flush();
                writer.close();
                out.close();
                urlConnection.connect();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = "";
                // Unlike addFuel, this task reads every line of the reply.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                in.close();
                responseimage = sb.toString();
                Log.d("FuelUpload", "Response from php = " + responseimage);
                urlConnection.disconnect();
            } catch (Exception e)
            {
                Log.v("ErrorAPP", e.toString());
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result)
        {
            Dialog.dismiss();
            FuelResponse(responseimage);
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute()
        {
            Dialog.show();
            Dialog.setMessage("Please Wait....");
            Dialog.setCancelable(false);
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(String... text) { super.onProgressUpdate(text); }
    }

    /**
     * Another save task that sends the fields as multipart form parts through OkHttp, with the
     * file at image_path as the "attach" part. image_path must point to a readable file when the
     * task runs.
     */
    private class AsyncTaskRunnerimage extends AsyncTask<String, String, String>
    {
        private ProgressDialog Dialog = new ProgressDialog(FuelEntryAdd.this);
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params)
        {
            MultipartBody.Builder buildernew = new MultipartBody.Builder();
            buildernew.setType(MultipartBody.FORM);
            final MediaType JPEG = MediaType.parse("image/jpg");
            // The file part uses the full path as its file name and is labelled image/jpg whatever
            // the file's real type.
            buildernew.addFormDataPart("attach", image_path, RequestBody.create(JPEG, new File(image_path)));
            buildernew.addFormDataPart("imei", FuelEntry.imei);
            buildernew.addFormDataPart("utype", "driver");
            buildernew.addFormDataPart("odocurrent", ed_meter.getText().toString().trim());
            buildernew.addFormDataPart("odolast", "0");
            buildernew.addFormDataPart("quantity", ed_liter.getText().toString().trim());
            buildernew.addFormDataPart("prcperltr", ed_price.getText().toString().trim());
            buildernew.addFormDataPart("vhid", veh_id);
            buildernew.addFormDataPart("remark", ed_remark.getText().toString().trim());
            buildernew.addFormDataPart("vhname", veh_name);
            buildernew.addFormDataPart("regno", "");
            // Form parts need String values, so the driver id goes through String.valueOf.
            buildernew.addFormDataPart("uid", String.valueOf(Global.loginusr.getDriverid()));
            buildernew.addFormDataPart("cuid", "");
            buildernew.addFormDataPart("amount", ed_amount.getText().toString().trim());
            buildernew.addFormDataPart("date", ed_date.getText().toString().trim());
            buildernew.addFormDataPart("fueltype", fuel_type);
            MultipartBody requestBody = buildernew.build();
            Request request = new Request.Builder().url("https://tracker.example:8082/fleetapi/saveFuelEntry").post(requestBody).build();
            OkHttpClient client = new OkHttpClient.Builder().build();
            try
            {
                Response response = client.newCall(request).execute();
                // The reply body becomes responseimage. On IOException the field is not reset and
                // keeps whatever it held before, which onPostExecute then passes to FuelResponse.
                responseimage = response.body().string();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result)
        {
            Dialog.dismiss();
            FuelResponse(responseimage);
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute()
        {
            Dialog.show();
            Dialog.setMessage("Please Wait");
            Dialog.setCancelable(false);
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(String... text) { super.onProgressUpdate(text); }
    }

    /**
     * Offers gallery, camera or cancel. The choice is found by comparing the chosen label with
     * string resources, so the labels in R.array.select_action must match those strings exactly.
     */
    private void showPictureDialog()
    {
        final String[] option = getResources().getStringArray(R.array.select_action);
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.select_action_text));
        pictureDialog.setItems(option, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (option[which].equals(getResources().getString(R.string.image_select_gallery)))
                {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "Select Image"), GALLERY_PICK);
                } else if (option[which].equals(getResources().getString(R.string.image_select_camera)))
                {
                    // On API 23 and later, the camera opens only when CAMERA permission is already
                    // granted; otherwise the tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the photo to image.jpg in the external storage
                            // root, and the CAMERA_PICK branch reads that same path back.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+File.separator+"image.jpg")));
                            startActivityForResult(intent, CAMERA_PICK);
                        }
                    } else
                    {
                        ActivityCompat.requestPermissions(FuelEntryAdd.this, new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else if (option[which].equals(getResources().getString(R.string.image_cancel)))
                {
                    dialog.dismiss();
                }
            }
        });
        pictureDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the previous image and encodedImageData unchanged.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == GALLERY_PICK)
            {
                Uri selectedImage = data.getData();
                // Queries the DATA column to get a file path for the picked content Uri; the same
                // column appears twice in the projection, and only the first is read.
                String[] filePath = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                // The cursor is used without a null or empty check, so a provider that returns no
                // row for this Uri throws here.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                image_path = c.getString(columnIndex);
                c.close();
                Bitmap bitmap = BitmapFactory.decodeFile(image_path);
                image_set.setImageBitmap(bitmap);
                byte[] imgbyt = null;
                InputStream inputStream = null;
                try
                {
                    inputStream = new FileInputStream(image_path);//You can get an inputStream using any IO API
                    // The buffer is sized by available() and filled with one read, which assumes
                    // the whole local file is available at once.
                    imgbyt = new byte[inputStream.available()];
                    inputStream.read(imgbyt);
                    inputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // The file bytes become Base64 text with line breaks, and that text is what
                // addFuel sends as "attach".
                encodedImageData = Base64.encodeToString(imgbyt, Base64.DEFAULT);
            } else if (requestCode == CAMERA_PICK)
            {
                try
                {
                    // Reads back the fixed file that the camera intent was told to write.
                    image_path = Environment.getExternalStorageDirectory()+File.separator+"image.jpg";
                    image_set.setImageBitmap(BitmapFactory.decodeFile(image_path));
                    InputStream inputStream = null;
                    byte[] imgbyt = null;
                    try
                    {
                        inputStream = new FileInputStream(image_path);//You can get an inputStream using any IO API
                        imgbyt = new byte[inputStream.available()];
                        inputStream.read(imgbyt);
                        inputStream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    encodedImageData = Base64.encodeToString(imgbyt, Base64.DEFAULT);
                } catch (Exception e)
                {
                    // ignored
                }
            } else if (requestCode == 125)
            {
                // The GPS camera screen returns the saved image path in the "file" extra; that
                // file is previewed and uploaded, while image_path is set to the camera path.
                final String gps_image = data.getStringExtra("file");
                try
                {
                    image_path = Environment.getExternalStorageDirectory()+File.separator+"image.jpg";
                    progress.setMessage("Loading....");
                    // The progress dialog opened here is dismissed by the upload thread when the
                    // Cloudinary call ends.
                    progress.show();
                    image_set.setVisibility(View.VISIBLE);
                    File imgFile = new File(gps_image);
                    myBitmap = null;
                    if (imgFile.exists())
                    {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        image_set.setImageBitmap(bitmap);
                    }
                    final Handler handler = new Handler();
                    // Starts the upload 100 ms later on the main thread; upload() itself moves the
                    // network work onto its own thread.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                upload(new File(gps_image));
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } catch (Exception e)
                {
                    // ignored
                }
            }
        }
    }

    /**
     * Uploads a file to Cloudinary on a new thread. On success encodedImageData becomes the public
     * id plus ".jpg", so a later save sends that name instead of Base64 data.
     */
    public void upload(final File toUpload) throws IOException
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Called with an empty options map, so Cloudinary's default settings apply.
                    lastResult = cloudinary.uploader().upload(toUpload, ObjectUtils.emptyMap());
                    last_public_id = (String) lastResult.get("public_id");
                    encodedImageData = last_public_id + ".jpg";
                    // The dialog is dismissed on both paths so it never stays on screen; on
                    // failure encodedImageData keeps its previous value.
                    progress.dismiss();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fuelentry_add, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case   android.R.id.home:
                // The up arrow simply closes this screen and discards unsaved input.
                finish();
                return true;
            case R.id.save:
                // The save item is consumed without any other action; saving happens only through
                // the submit button.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
