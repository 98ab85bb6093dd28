/*
 * Drives the vehicle-document screens under Robolectric: the vehicle list reached from the
 * dashboard, the add-document form with its date picker and camera capture, and the adapter that
 * colours each row. Local HTTP servers, started once before the class, answer the app's saves and
 * lookups, so a document posted in one step is read back by a later list screen. Each helper step
 * waits, with Idle.until or by idling the main looper, until the app's asynchronous work settles.
 * The main test chains these steps in the order a user would take them: open the list, pick a
 * vehicle, add, submit, then go back.
 */
package com.calvilin.tracking.track.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilin.tracking.track.DashboardTest;
import com.calvilin.tracking.track.Idle;
import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.adapters.Document_Adapter;
import com.calvilin.tracking.track.model.veh_doc_list;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

/**
 * A 1000dp-tall screen lets the RecyclerView lay out every row at once, which listed relies on
 * when it compares getChildCount with the list size.
 */
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner.class)
public class VehicleDocumentTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the servers the app and FuelEntryTest.post talk to; StandIns.start returns at
        // once if they already run, so other test classes may call it as well.
        StandIns.start();
    }

    /**
     * Builds the list activity from an intent the caller captured, then waits until it has chosen
     * the expected vehicle and its RecyclerView has no layout pending, so callers can read rows
     * straight away.
     */
    static Vehicle_Category_document open(Intent intent, String vehid) throws Exception {
        Vehicle_Category_document d = Robolectric.buildActivity(Vehicle_Category_document.class, intent).setup().get();
        Idle.until(() -> vehid.equals(d.veh_id) && !d.rv_docs.isLayoutRequested());
        return d;
    }

    /** Each listed document's name and the colour it is shown in. */
    static Map<String, Integer> listed(Vehicle_Category_document d, int count) throws InterruptedException {
        // Both counts are awaited because the adapter's data can arrive before the RecyclerView
        // has drawn the rows.
        Idle.until(() -> d.docs.size() == count && d.rv_docs.getChildCount() == count);
        Map<String, Integer> rows = new HashMap<>();
        for (int i = 0; i < d.rv_docs.getChildCount(); i++) {
            View row = d.rv_docs.getChildAt(i);
            // Keyed by name, so two rows with the same name would collapse into one entry; the
            // colour is the drawable resource id the row background was created from, as
            // Robolectric's shadow records it.
            rows.put(((TextView) row.findViewById(R.id.doc_name)).getText().toString(),
                    shadowOf(row.findViewById(R.id.full_relative).getBackground()).getCreatedFromResId());
        }
        return rows;
    }

    /**
     * Builds the form from the very intent the list started, so its extras reach the form
     * unchanged.
     */
    static AddDocumentActivity openAdd(Vehicle_Category_document d) {
        d.findViewById(R.id.btnAddDoc).performClick();
        Intent add = shadowOf(d).getNextStartedActivity();
        assertEquals("7", add.getStringExtra("driver_id"));
        return Robolectric.buildActivity(AddDocumentActivity.class, add).setup().get();
    }

    /** Taps a date field and picks a day in its DatePickerDialog. */
    static void pickDate(View dateField, int daysFromToday) {
        dateField.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Example: daysFromToday -3 on the 15th gives the 12th; Calendar.add rolls month and year
        // over, so -3 on the 1st lands in the previous month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback fill the field before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera path of the picture dialog; the run delivers the capture, as a camera writes it (with EXIF orientation). */
    static void takePhoto(AddDocumentActivity a) throws Exception {
        // Granted first so that choosing the camera starts the capture intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.txt_add_photo.performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser is taken as the camera option; the test depends on that order.
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The app names the output file; a real 480x640 JPEG is written there, as a camera would,
        // before the result is delivered.
        File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", out);
        ExifInterface exif = new ExifInterface(out.getPath());
        // Orientation 1 is the EXIF value for an unrotated image.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
        exif.saveAttributes();
        // RESULT_OK comes with no data intent, so the app can find the photo only through the file
        // it named.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Idle.until(() -> a.encodedImageData.endsWith(".jpg"));
        // encodedImageData ends as the uploaded file's name, and finding that file in
        // StandIns.UPLOADS shows the upload reached the server.
        assertTrue(new File(StandIns.UPLOADS, a.encodedImageData).exists());
    }

    /**
     * Waits for the save toast, then clears the toast record so a later check of the latest toast
     * cannot see this one; the emptied remark shows the form was reset for another entry.
     */
    static void submit(AddDocumentActivity a) throws InterruptedException {
        a.btn_submit.performClick();
        Idle.until(() -> "Document saved".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertEquals("", a.ed_remark.getText().toString());
    }

    @Test
    public void addedDocumentsShowInTheirVehiclesListRedWhenExpired() throws Exception {
        Activity dash = DashboardTest.launch();
        dash.findViewById(R.id.manage_veh).performClick();
        // The list opens on vehicle 101; selecting spinner position 1 moves it to 102, where both
        // documents are added.
        Vehicle_Category_document docs = open(shadowOf(dash).getNextStartedActivity(), "101");
        docs.spin_veh.setSelection(1);
        Idle.until(() -> "102".equals(docs.veh_id));

        AddDocumentActivity a = openAdd(docs);
        // Position 5 is Other, which reveals the document-name field.
        a.spin_doc_type.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.ed_other_doc_name.getVisibility());
        a.ed_other_doc_name.setText("Permit");
        a.ed_remark.setText("state permit");
        // Three days ago, so this Permit is already expired and must show red.
        pickDate(a.ed_date, -3);
        takePhoto(a);
        submit(a);
        // A second submit right after the save shows the form was reset and still checks the Other
        // name.
        a.btn_submit.performClick(); // still on Other, its name now empty
        assertEquals("Please Enter Document Name", ShadowToast.getTextOfLatestToast());

        // Back to type 0 with a date 200 days ahead and no photo taken for it.
        a.spin_doc_type.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        a.ed_remark.setText("renewed");
        pickDate(a.ed_date, 200);
        submit(a);
        // Reads back what the server stored for vehicle 102 to check the second document was
        // posted with an empty attachment.
        String stored = FuelEntryTest.post("http://tracking.example:8082/api/getManageVehicle", "{\"vehid\":\"102\"}");
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(stored).getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("name").getAsString().equals("Insurance Policy")) {
                assertEquals("no photo taken for it", "", e.getAsJsonObject().get("attachment").getAsString());
            }
        }

        // Going back starts a fresh list activity; opening it on 102 shows the list keeps the
        // vehicle last worked on.
        a.onBackPressed();
        Vehicle_Category_document back = open(shadowOf(a).getNextStartedActivity(), "102");
        Map<String, Integer> rows = listed(back, 2);
        // Red for the expired Permit, green for the document 200 days ahead.
        assertEquals(R.drawable.full_red, (int) rows.get("Permit"));
        assertEquals(R.drawable.full_green, (int) rows.get("Insurance Policy"));
        // Rows may come in either order, so the Permit's position is found before its photo view
        // is read.
        int permit = ((TextView) back.rv_docs.getChildAt(0).findViewById(R.id.doc_name)).getText().toString().equals("Permit") ? 0 : 1;
        ImageView photo = back.rv_docs.getChildAt(permit).findViewById(R.id.set_image);
        Idle.until(() -> photo.getDrawable() != null); // the stored photo, loaded by Glide

        // Vehicle 103 has no documents, so the list must empty out rather than keep 102's rows.
        back.spin_veh.setSelection(2);
        Idle.until(() -> "103".equals(back.veh_id));
        Idle.until(() -> back.docs.isEmpty() && back.rv_docs.getChildCount() == 0);
    }

    @Test
    public void documentColourComparesItsDayWithToday() {
        // Fixing current_date makes the colour independent of the real day; the cases sit just
        // before, at and after midnight of that day.
        Vehicle_Category_document.current_date = "2026-12-15";
        String[][] cases = {{"2026-12-14T23:59:00.000Z", "full_red"}, {"2026-12-15T00:00:00.000Z", "full_green"},
                {"2026-12-16T08:00:00.000Z", "full_green"}};
        for (String[] c : cases) {
            // Only the day counts: 23:59 on the 14th is before the 15th and red, while 00:00 on
            // the 15th and 08:00 on the 16th are on or after it and green.
            veh_doc_list doc = new com.google.gson.Gson().fromJson("{\"name\":\"RC\",\"remarks\":\"r\",\"date\":\"" + c[0] + "\"}", veh_doc_list.class);
            Document_Adapter adapter = new Document_Adapter(new ArrayList<>(java.util.Arrays.asList(doc)), RuntimeEnvironment.getApplication());
            // The holder is created with a bare FrameLayout as parent, outside any RecyclerView,
            // so one row can be bound and checked alone.
            RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder((Document_Adapter.ViewHolder) h, 0);
            int res = shadowOf(h.itemView.findViewById(R.id.full_relative).getBackground()).getCreatedFromResId();
            assertEquals(c[0], c[1], RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res));
            // The row shows only the yyyy-MM-dd part of the timestamp.
            assertEquals(c[0].substring(0, 10), ((TextView) h.itemView.findViewById(R.id.doc_date)).getText().toString());
        }
    }

    @Test
    public void submitAsksForTheNameOfAnOtherDocumentAndForARemark() throws Exception {
        // Opened directly from a hand-made intent, so validation is checked without going through
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDocumentActivity.class).putExtra("vehicle_id", "104");
        AddDocumentActivity a = Robolectric.buildActivity(AddDocumentActivity.class, intent).setup().get();
        a.spin_doc_type.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Other with an empty name is refused first; after switching to type 1 the name no longer
        // matters and the empty remark is reported instead.
        a.btn_submit.performClick();
        assertEquals("Please Enter Document Name", ShadowToast.getTextOfLatestToast());
        a.spin_doc_type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        a.btn_submit.performClick();
        assertEquals("Please Enter Remark", ShadowToast.getTextOfLatestToast());
    }
}
