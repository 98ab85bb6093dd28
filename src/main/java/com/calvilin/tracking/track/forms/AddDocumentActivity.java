/*
 * Collects a vehicle document entry (type, remark, date and an optional photo) and posts it as a
 * form to the tracking server. The photo comes from the gallery or the camera, is previewed, then
 * uploaded to Cloudinary on a background thread; the returned public id plus ".jpg" is kept in
 * encodedImageData. Submitting validates the form, stamps the current time and runs addDoc, which
 * reads the form fields and encodedImageData as they are at that moment. DocumentResponse parses
 * the server reply, shows its message and clears the form for the next entry. Back navigation
 * reopens Vehicle_Category_document for the same vehicle.
 */
package com.calvilin.tracking.track.forms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.calvilin.tracking.track.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDocumentActivity extends AppCompatActivity {

    EditText ed_date,ed_other_doc_name,ed_remark;

    Spinner spin_doc_type;
    ImageView image_select,img_doc_type;
    TextView txt_add_photo;
    Button btn_submit;

    Bitmap myBitmap;
    ProgressDialog progress;

    /**
     * Spinner labels in display order; the position from the spinner indexes this array directly,
     * and the literal "Other" switches on the free-text name field.
     */
    String doc_type_name[] = { "Insurance Policy", "RTO Certificate", "PUC Certificate", "Fitness Certificate", "R.C.Book", "Other"};
    /**
     * encodedImageData holds the Cloudinary public id with ".jpg" appended after a successful
     * upload, or "" when no upload has finished or it failed; it is sent as the attachment field.
     */
    String veh_id,driverid,responseimage,encodedImageData = "";
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    int GALLERY_PICK = 101, CAMERA_PICK = 132;
    String image_path = "",start_date,doc_type = "";
    /**
     * Static, so the most recent Cloudinary upload result map is shared by every instance of this
     * activity.
     */
    static Map lastResult;
    private Cloudinary cloudinary;
    String last_public_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_document);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // The thread policy built with permitAll lets disk and network calls run on the main
        // thread without StrictMode flagging them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Date c = Calendar.getInstance().getTime();

        // Uses the same yyyy/MM/dd pattern as the date picker listener, so a prefilled date and a
        // picked date have the same shape.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Document");

        progress = new ProgressDialog(this);

        // Cloudinary client built from cloud name, key and secret; upload() uses it from its
        // worker thread.
        Map config = ObjectUtils.asMap(
                "cloud_name", "YOUR_CLOUD_NAME",
                "api_key", "YOUR_API_KEY",
                "api_secret", "YOUR_API_SECRET");
        cloudinary = new Cloudinary(config);

        Intent intent = getIntent();
        // Either extra may be absent and then stays null; see addDoc for how null values reach the
        // request.
        veh_id = intent.getStringExtra("vehicle_id");
        driverid = intent.getStringExtra("driver_id");

        ed_remark = findViewById(R.id.textInputEditTextremark);
        ed_date = findViewById(R.id.textInputEditTextdate);
        ed_other_doc_name = findViewById(R.id.textInputEditTextotherdoc);

        btn_submit = findViewById(R.id.btn_submit);
        image_select = findViewById(R.id.select_camera);
        spin_doc_type = findViewById(R.id.spinner);
        img_doc_type = findViewById(R.id.img_spinnerdoctype);
        txt_add_photo = findViewById(R.id.txt_add_photo);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, doc_type_name);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_doc_type.setAdapter(adapter);

        // The date field starts at today; calendar also starts at now, so the picker first opens
        // on today.
        ed_date.setText(formattedDate);

        img_doc_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin_doc_type.performClick();
            }
        });

        spin_doc_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Fires for the initial selection too, so doc_type normally holds a label even
                // before the user touches the spinner.
                doc_type = doc_type_name[position];

                if(doc_type.equals("Other")){
                    ed_other_doc_name.setVisibility(View.VISIBLE);
                }else{
                    ed_other_doc_name.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        ed_date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Opens the picker at calendar's current value, which is the last date picked or
                // today.
                new DatePickerDialog(AddDocumentActivity.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "1" means the Other-name check passed; "0" stops the submission after its toast.
                String doStart = "1";

                if(spin_doc_type.getSelectedItem().equals("Other")){
                    if(ed_other_doc_name.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter Document Name", Toast.LENGTH_LONG).show();
                        doStart = "0";
                    }else{
                        doStart="1";
                        // For Other, the typed name replaces "Other" in doc_type, so the server
                        // receives the custom name.
                        doc_type = ed_other_doc_name.getText().toString().trim();
                    }
                }


                // Checks run in order and only the first failing one shows its toast, e.g. an
                // empty remark stops the submission before the date is checked.
                if(doStart.equals("1")) {
                    if (doc_type.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Select Document", Toast.LENGTH_LONG).show();
                    } else if (ed_remark.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter Remark", Toast.LENGTH_LONG).show();
                    } else if(ed_date.getText().toString().trim().equals("")){
                        Toast.makeText(getApplicationContext(), "Please Select Date", Toast.LENGTH_LONG).show();
                    } else {

                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        // Clock time at submission; addDoc appends it to the date text, giving
                        // "yyyy/MM/dd HH:mm:ss".
                        time = df.format(new Date());

                        new addDoc().execute();
                    }
                }
            }
        });

        txt_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        image_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
    }

    /**
     * Writes the chosen date back to the shared calendar so the next picker opens on it;
     * DatePicker months are zero-based like Calendar.MONTH, so they are set without adjustment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            ed_date.setText(sdf.format(calendar.getTime()));
        }
    };

    /**
     * Instance fields initialise in textual order, but date only reads calendar when the picker
     * fires, by which time it is set.
     */
    Calendar calendar = Calendar.getInstance();
    String time = "";

    /**
     * Shows the select_action options and routes by comparing the chosen text against the gallery,
     * camera and cancel strings, so those string resources must match the array entries exactly.
     */
    private void showPictureDialog() {
        final String option[] = getResources().getStringArray(R.array.select_action);

        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.select_action_text));
        pictureDialog.setItems(option,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (option[which].equals(getResources().getString(R.string.image_select_gallery))) {

                            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            galleryIntent.setType("image/*");
                            startActivityForResult(Intent.createChooser(galleryIntent, "Select Image"), GALLERY_PICK);

                        } else if (option[which].equals(getResources().getString(R.string.image_select_camera))) {

                            // Runtime permission is only needed from API 23 on
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to a fixed image.jpg at the external storage
                                // root; each capture overwrites it and onActivityResult reads it
                                // back from the same path.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
                                startActivityForResult(cameraIntent, CAMERA_PICK);
                            } else {
                                // This branch only asks for the permission and does not start the
                                // camera; the user picks the camera option again after granting.
                                ActivityCompat.requestPermissions(AddDocumentActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                            }

                        } else if (option[which].equals(getResources().getString(R.string.image_cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
        pictureDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks fall through with no change to the preview or
        // encodedImageData.
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY_PICK) {

                Uri selectedImage = intent.getData();
                String[] filePath = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATA };

                // Resolves the picked content Uri to a file path through the DATA column, because
                // upload() needs a File.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                image_path = c.getString(columnIndex);
                c.close();

                progress.setMessage("Loading....");
                progress.show();

                txt_add_photo.setVisibility(View.GONE);
                image_select.setVisibility(View.VISIBLE);

                // The preview is decoded from the file as stored, with no orientation correction
                // on this path.
                File imgFile = new  File(image_path);
                myBitmap = null;
                if(imgFile.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    image_select.setImageBitmap(bitmap);
                }

                // The Handler is bound to the main looper, so the upload starts 100 ms later,
                // after this callback has returned and the progress dialog is shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            upload(new File(image_path));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);

            } else if (requestCode == CAMERA_PICK) {
                try {
                    image_path = Environment.getExternalStorageDirectory() + File.separator + "image.jpg";

                    progress.setMessage("Loading....");
                    progress.show();

                    txt_add_photo.setVisibility(View.GONE);
                    image_select.setVisibility(View.VISIBLE);

                    // myBitmap is only used for the preview; the upload below sends the file at
                    // image_path, not this rotated bitmap.
                    myBitmap = BitmapFactory.decodeFile(image_path);

                    final ExifInterface ei = new ExifInterface(image_path);
                    ei.getAttribute(ExifInterface.TAG_ORIENTATION);

                    // EXIF orientation values map to clockwise turns as shown: 6 to 90, 3 to 180,
                    // 8 to 270, 1 to none; any other value or a missing tag leaves the preview
                    // unchanged.
                    if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                        myBitmap = rotate(myBitmap, 90);
                        image_select.setImageBitmap(myBitmap);
                    } else if ("1".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                        myBitmap = rotate(myBitmap, 0);
                        image_select.setImageBitmap(myBitmap);
                    } else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                        myBitmap = rotate(myBitmap, 180);
                        image_select.setImageBitmap(myBitmap);
                    } else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                        myBitmap = rotate(myBitmap, 270);
                        image_select.setImageBitmap(myBitmap);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                upload(new File(image_path));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns a new bitmap turned by angle degrees about its origin with filtering; createBitmap
     * resizes the output to the rotated bounds, so a 4000x3000 source turned 90 gives 3000x4000.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }

    /**
     * Starts a thread and returns at once; the IOException in the signature is never thrown from
     * here, since failures happen inside the thread and are caught there.
     */
    public void upload(final File toUpload) throws IOException {

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocking network upload with default options; the returned map
                            // carries the public_id used below.
                            lastResult = cloudinary.uploader().upload(toUpload, ObjectUtils.emptyMap());

                            last_public_id = (String) lastResult.get("public_id");

                            // E.g. a public_id of abc123 gives "abc123.jpg" as the attachment
                            // value.
                            encodedImageData = last_public_id +".jpg";

                            progress.dismiss();

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed upload clears the attachment so a later submission sends an
                            // empty attachment.
                            encodedImageData = "";
                            progress.dismiss();
                        }
                    }
                }
        ).start();
    }

    /**
     * Builds an application/x-www-form-urlencoded body from every key of params, in the order
     * keys() yields them, URL-encoding keys and values as UTF-8. For {"name":"PUC
     * Certificate","vehid":"7"} it gives name=PUC+Certificate&vehid=7, since URLEncoder turns
     * spaces into plus signs; an empty object gives "".
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // Puts "&" between pairs only, so the body never starts or ends with one.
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
     * Handles the text addDoc returns; an empty string is ignored without any toast.
     */
    private void DocumentResponse(String response) {

        if(!response.equals("")) {

            try {
                // Error strings from addDoc such as "false : 500" or "Exception: ..." are not
                // JSON, so this throws and the catch shows "Error".
                JSONObject jobj = new JSONObject(response);
                String status = jobj.getString("status");

                // getString also returns a numeric status as text, so both 200 and "200" pass.
                if (status.equals("200")) {

                    JSONArray finalresult = jobj.getJSONArray("data");

                    if (finalresult != null && finalresult.length() > 0) {

                        for (int i = 0; i < finalresult.length(); i++) {
                            JSONObject jsonObj1 = finalresult.getJSONObject(i);
                            String funsave = jsonObj1.getString("funsave_managevehicle");
                            // funsave_managevehicle holds JSON encoded as a string, so it is
                            // parsed a second time to reach msg.
                            JSONObject finaljsn = new JSONObject(funsave);

                            final String msg = finaljsn.getString("msg");
                            finaljsn.getString("msgid");

                            // Clears the form after each successful entry but leaves the document
                            // type and date as they are, ready for another document.
                            ed_remark.setText("");
                            ed_other_doc_name.setText("");
                            encodedImageData = "";
                            image_select.setImageResource(0);
                            image_select.setVisibility(View.GONE);
                            txt_add_photo.setVisibility(View.VISIBLE);

                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the form on a background thread and hands the reply to DocumentResponse on the UI
     * thread; it reads the form views and encodedImageData at the moment it runs.
     */
    public class addDoc extends AsyncTask<String, Void, String> {

        private ProgressDialog Dialog = new ProgressDialog(AddDocumentActivity.this);

        @Override
        protected void onPreExecute() {

            // Showing progress dialog box
            Dialog.show();
            Dialog.setMessage("Please Wait");
            Dialog.setCancelable(false);
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            // Posting the document as a form to the server
            HttpURLConnection conn = null;
            try {

                URL url = new URL("http://tracking.example:8082/api/saveManageVehicle");

                // org.json put drops a key whose value is null, so a missing vehicle_id extra
                // leaves vehid out of the body.
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("name", doc_type);
                jsonParam.put("remarks", ed_remark.getText().toString().trim());
                jsonParam.put("attachment", encodedImageData);
                jsonParam.put("vehid", veh_id);
                jsonParam.put("date", ed_date.getText().toString().trim()+" "+time);
                // String.valueOf on a null driverid yields the text "null", which is sent as is.
                jsonParam.put("driverid", String.valueOf(driverid));

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Accept", "application/json");
                // Both the connect and the read wait up to 15 seconds before failing into the
                // catch below.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Write the form body as UTF-8
                OutputStream out = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                // The body is form-encoded, not JSON, even though the Accept header asks for JSON
                // back.
                writer.write(getPostDataString(jsonParam));
                writer.flush();
                writer.close();
                out.close();

                // Any status other than 200 becomes "false : <code>", which DocumentResponse
                // reports as "Error".
                int res_Code = conn.getResponseCode();

                if (res_Code == HttpURLConnection.HTTP_OK) {
                    //Reading response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    // The reply is expected on a single line; only the first line is appended.
                    String line = reader.readLine();
                    if (line != null) {
                        response.append(line);
                    }
                    reader.close();
                    // Response String
                    return response.toString();
                } else {
                    //Response String, in case of any trouble
                    return "false : " + res_Code;
                }
            } catch (Exception e) {
                // All exceptions Response
                return "Exception: " + e.getMessage();
            } finally {
                // Runs on every path, including the early returns, so the connection is released
                // either way.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissing Dialog Box
            Dialog.dismiss();
            // Called on the UI thread, so DocumentResponse can update views and show toasts.
            DocumentResponse(result);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fuelentry_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            // The save action is consumed with no effect; submission only happens through
            // btn_submit.
            case R.id.save:

                return true;
            // The up arrow just closes this screen, unlike back, which reopens the document list.
            case android.R.id.home:

                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Reopens the document list for the same vehicle and passes vehicle_id, since that screen
        // reads it from its intent.
        Intent it = new Intent(AddDocumentActivity.this, Vehicle_Category_document.class);
        it.putExtra("vehicle_id",veh_id);
        startActivity(it);
        finish();
        // Zero animations make the switch to the list appear instant.
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }
}
