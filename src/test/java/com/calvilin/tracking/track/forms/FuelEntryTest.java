/*
 * Exercises the fuel-entry list FuelEntry and its add form FuelEntryAdd under Robolectric, with
 * StandIns.start run once per class. Tests seed entries by posting form bodies over
 * HttpURLConnection and open FuelEntry from the dashboard. They then drive its vehicle dialog and
 * its two-picker range dialog, and read the laid-out rows as a name plus liter text. Add-form
 * tests feed a simulated location to the shadow LocationManager, type the fields, run a photo
 * capture through GpsCameraactivity, submit, and read the stored entries back from the server.
 * Static state in FuelEntry, FuelEntryAdd and HostGeocoder carries between tests, so each test
 * sets what it relies on.
 */
package com.calvilin.tracking.track.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilin.tracking.track.DashboardTest;
import com.calvilin.tracking.track.HostGeocoder;
import com.calvilin.tracking.track.Idle;
import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.adapters.Fuel_adapter;
import com.calvilin.tracking.track.model.Fuel_trip;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

@Config(qualifiers = "h1000dp", shadows = HostGeocoder.class)
@RunWith(RobolectricTestRunner.class)
public class FuelEntryTest {
    /**
     * Formats in the default zone. It is used only from the test thread, including inside the Idle
     * conditions.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Posts a form body and returns the response as text. The body is sent as is, so values must
     * not contain & or =.
     */
    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Counts local calendar days back from today, so daysAgo(0) is today.
     */
    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return DAY.format(c.getTime());
    }

    static void seed(String vhid, String vhname, String quantity, String date) throws Exception {
        // Amount is quantity times a fixed price of 100, so quantity 20.25 sends 2025.0.
        post("https://tracker.example:8082/fleetapi/saveFuelEntry", "vhid=" + vhid + "&vhname=" + vhname + "&quantity=" + quantity
                + "&prcperltr=100&amount=" + (Double.parseDouble(quantity) * 100) + "&fueltype=DIESEL&attach=&date=" + date);
    }

    /** FuelEntry as the dashboard opens it, once its vehicles and first entries are in. */
    static FuelEntry openFuelEntry() throws Exception {
        Activity dash = DashboardTest.launch();
        dash.findViewById(R.id.fuelentry).performClick();
        FuelEntry f = Robolectric.buildActivity(FuelEntry.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        // Waits for both the static vehicle list and the past-entries adapter. Because vhs is
        // static, a value left by an earlier test can satisfy the first half early.
        Idle.until(() -> f.vhs != null && f.rv_past.getAdapter() != null);
        return f;
    }

    static List<String> liters(FuelEntry f) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < f.rv_past.getChildCount(); i++) {
            View row = f.rv_past.getChildAt(i);
            // Each entry reads as the vehicle name, a space, then the liter text, which is the
            // form the tests search for.
            rows.add(((TextView) row.findViewById(R.id.txt_vhname)).getText() + " " + ((TextView) row.findViewById(R.id.txt_liter)).getText());
        }
        return rows;
    }

    /**
     * Depth-first walk that collects every view of the type, the root included, in layout order
     * into the list passed in.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        }
        return into;
    }

    /** Picks from and to in the range picker and presses OK. */
    static void pickRange(FuelEntry f, String from, String to) throws Exception {
        // Waits until the range dialog exists and is showing, since opening it may need looper
        // work.
        Idle.until(() -> f.dpd != null && f.dpd.getDialog() != null && f.dpd.getDialog().isShowing());
        AlertDialog d = (AlertDialog) f.dpd.getDialog();
        // The first DatePicker found is taken as from and the second as to, relying on the order
        // find walks.
        List<DatePicker> pickers = find(d.getWindow().getDecorView(), DatePicker.class, new ArrayList<>());
        String[] days = {from, to};
        for (int i = 0; i < 2; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(DAY.parse(days[i]));
            pickers.get(i).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for the rows that the other tests add
    public void listsThisMonthsEntriesOfAllVehicles() throws Exception {
        // Entries seeded here stay on the server for later tests, so the checks use contains
        // rather than exact lists.
        seed("101", "MH12AB1234", "20.25", daysAgo(0));
        seed("102", "MH12CD5678", "10.5", daysAgo(0));
        seed("101", "MH12AB1234", "33.33", daysAgo(40));
        FuelEntry f = openFuelEntry();
        Idle.until(() -> f.rv_past.getChildCount() >= 2);
        List<String> rows = liters(f);
        assertTrue(rows.toString(), rows.contains("MH12AB1234 Liter: 20.25"));
        // Litres are shown with two decimals, so 10.5 appears as 10.50.
        assertTrue(rows.toString(), rows.contains("MH12CD5678 Liter: 10.50"));
        // Forty days back is always before the start of this month, so that entry must be absent.
        assertFalse(rows.toString(), rows.contains("MH12AB1234 Liter: 33.33"));
    }

    @Test
    public void vehicleDialogAndRangeChooseTheEntries() throws Exception {
        seed("101", "MH12AB1234", "41", daysAgo(0));
        seed("103", "MH14EF9012", "43", daysAgo(0));
        FuelEntry f = openFuelEntry();
        // clickMenuItem fires the activity's menu handler directly, without opening the menu.
        shadowOf(f).clickMenuItem(R.id.vehicle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lstVehicles);
        Idle.until(() -> list.getAdapter() != null && list.getChildCount() == 4);
        for (CheckedTextView row : find(list, CheckedTextView.class, new ArrayList<>())) {
            assertTrue("all vehicles start selected", row.isChecked());
        }
        dialog.findViewById(R.id.btnDeslectAll).performClick();
        Idle.until(() -> !((CheckedTextView) list.getChildAt(0)).isChecked());
        // selectedVehicleIds is static on FuelEntry, so deselecting is checked on that shared
        // collection.
        assertTrue(FuelEntry.selectedVehicleIds.isEmpty());
        dialog.findViewById(R.id.btnselectAll).performClick();
        Idle.until(() -> ((CheckedTextView) list.getChildAt(0)).isChecked());

        list.performItemClick(list.getChildAt(0), 0, 0); // drop MH12AB1234
        Idle.until(() -> !((CheckedTextView) list.getChildAt(0)).isChecked());
        // After dropping the first vehicle, ids 102, 103 and 104 come first in the remaining
        // order.
        assertEquals(Arrays.asList("102", "103", "104"), new ArrayList<>(FuelEntry.selectedVehicleIds).subList(0, 3));
        dialog.findViewById(R.id.btnOk).performClick();
        // OK on the vehicle dialog leads to the range dialog, which pickRange fills with today as
        // both ends.
        pickRange(f, daysAgo(0), daysAgo(0));
        Idle.until(() -> !liters(f).contains("MH12AB1234 Liter: 41.00"));
        assertTrue(liters(f).contains("MH14EF9012 Liter: 43.00"));

        shadowOf(f).clickMenuItem(R.id.calender);
        shadowOf(Looper.getMainLooper()).idle();
        pickRange(f, daysAgo(30), daysAgo(29)); // no entries there
        // Checks both the item count and the child count, so the wait ends only once the empty
        // data is also laid out.
        Idle.until(() -> f.rv_past.getAdapter().getItemCount() == 0 && f.rv_past.getChildCount() == 0);

        FuelEntry.vhs = null; // as a failed first load leaves it
        shadowOf(f).clickMenuItem(R.id.vehicle);
        // With vhs cleared, the vehicle dialog must still fill all four rows, so opening it loads
        // the vehicles again.
        Idle.until(() -> list.getChildCount() == 4 && !list.isLayoutRequested());
    }

    @Test
    public void oneDayRangeEndsOnTheNextDay() throws Exception {
        FuelEntry f = openFuelEntry();
        // Calls onDateSet directly with the last day of a year as both ends. The to date moves one
        // day on and crosses into the next year, so a one-day range ends at the next day's start.
        f.onDateSet(null, 2026, Calendar.DECEMBER, 31, 2026, Calendar.DECEMBER, 31);
        assertEquals("2026-12-31", f._frmDt);
        assertEquals("2027-01-01", f._toDate);
        Dialog report = ShadowDialog.getLatestDialog(); // the report that onDateSet started
        Idle.until(() -> !report.isShowing());
    }

    @Test
    public void rowShowsTheEntrysOwnDayAndLitresWestOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        // New York is behind UTC, so a midnight UTC timestamp falls on the previous local evening.
        // The row must still show the entry's own day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Among the positional strings are price 95.5, litres 12 and amount 1146, which is 12
            // × 95.5.
            Fuel_trip e = new Fuel_trip("1", "101", "MH12AB1234", "", "", "7", "driver", "95.5", "12", "1146", "0", "1",
                    "CNG", "Liter", "", "2026-12-10T00:00:00.000Z", "");
            Fuel_adapter adapter = new Fuel_adapter(new ArrayList<>(Arrays.asList(e)), RuntimeEnvironment.getApplication());
            RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder((Fuel_adapter.ViewHolder) h, 0);
            assertEquals("10-Dec-2026", ((TextView) h.itemView.findViewById(R.id.txt_date)).getText().toString());
            assertEquals("Liter: 12.00", ((TextView) h.itemView.findViewById(R.id.txt_liter)).getText().toString());
            assertEquals("Amount: 1146.00", ((TextView) h.itemView.findViewById(R.id.txt_amount)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    static ActivityController<FuelEntryAdd> startAdd() throws Exception {
        FuelEntry f = openFuelEntry();
        shadowOf(f).clickMenuItem(R.id.add);
        ActivityController<FuelEntryAdd> add = Robolectric.buildActivity(FuelEntryAdd.class, shadowOf(f).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    static FuelEntryAdd openAdd() throws Exception {
        return startAdd().get();
    }

    /** The receipt photo: GpsCameraactivity asks the camera, the run delivers the capture, the stamped file comes back. */
    static void takePhoto(FuelEntryAdd a) throws Exception {
        a.image_set.performClick();
        ShadowActivity.IntentForResult gps = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(125, gps.requestCode);
        GpsCameraactivity cam = Robolectric.buildActivity(GpsCameraactivity.class, gps.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 640×480 JPEG at the output Uri the capture intent named, then delivers
        // RESULT_OK as the camera would.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        // GpsCameraactivity returns the stamped file's path in the file extra. A non-empty file
        // shows that it wrote the image.
        String file = shadowOf(cam).getResultIntent().getStringExtra("file");
        assertTrue(new File(file).length() > 0);
        shadowOf(a).receiveResult(gps.intent, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Idle.until(() -> a.encodedImageData.endsWith(".jpg"));
    }

    @Test
    public void addsAnEntryWithAStampedReceiptPhoto() throws Exception {
        // Granted before the form opens, so the form can register for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address place = new Address(Locale.US);
        place.setAddressLine(0, "FC Road, Pune");
        HostGeocoder.answer(place);
        FuelEntryAdd a = openAdd();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.84);
        // simulateLocation hands the fix to registered listeners, and idling lets the form finish
        // handling it.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // str_address is static and ends with a space after the address line.
        assertEquals("FC Road, Pune ", FuelEntryAdd.str_address);

        // Position 3 is the fourth vehicle, MH12GH3456 with id 104, which the later fetch and list
        // lookups use. Fuel position 1 is stored as CNG.
        a.spin_veh.setSelection(3);
        a.spin_fuel.setSelection(1);
        a.ed_meter.setText("12345");
        a.ed_price.setText("95.5");
        a.ed_liter.setText("12");
        // The amount updates as price and litres are typed: 95.5 × 12 = 1146.0.
        assertEquals("1146.0", a.ed_amount.getText().toString());
        a.ed_remark.setText("receipt");
        VehicleDocumentTest.pickDate(a.ed_date, -1);
        assertEquals(daysAgo(1), a.ed_date.getText().toString());
        takePhoto(a);
        String photo = a.encodedImageData;
        // The photo's name is already in StandIns.UPLOADS before submit, so the upload happens
        // when the photo is taken.
        assertTrue(new File(StandIns.UPLOADS, photo).exists());

        shadowOf(Looper.getMainLooper()).idle();
        a.btn_submit.performClick();
        Idle.until(() -> "Fuel entry saved".equals(ShadowToast.getTextOfLatestToast()));
        // A saved submit clears the litres field, which lets the same form take a second entry.
        assertEquals("", a.ed_liter.getText().toString());
        a.ed_meter.setText("12400"); // a second entry, without a photo
        a.ed_price.setText("95.5");
        a.ed_liter.setText("7");
        a.ed_remark.setText("no receipt");
        // The reset makes the second wait see only this submit's toast, not the first one's.
        ShadowToast.reset();
        a.btn_submit.performClick();
        Idle.until(() -> "Fuel entry saved".equals(ShadowToast.getTextOfLatestToast()));

        // Reads back yesterday's entries for vehicle 104. The photo entry must carry the uploaded
        // name in attach, and the entry without a photo must have an empty attach.
        String stored = post("http://tracking.example:8082/trackapi/getFuelEntry", "vhids={104}&frmdt=" + daysAgo(1) + "&todt=" + daysAgo(1));
        assertTrue(stored, stored.contains("\"attach\":\"https://api.cloudinary.com/stand-in/" + photo + "\"") && stored.contains("\"fueltype\":\"CNG\"")
                && stored.contains("\"quantity\":\"12\""));
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(stored).getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("quantity").getAsString().equals("7")) {
                assertEquals("", e.getAsJsonObject().get("attach").getAsString());
            }
        }

        FuelEntry list = openFuelEntry();
        shadowOf(list).clickMenuItem(R.id.calender);
        shadowOf(Looper.getMainLooper()).idle();
        pickRange(list, daysAgo(1), daysAgo(1));
        Idle.until(() -> liters(list).contains("MH12GH3456 Liter: 12.00"));
        View row = list.rv_past.getChildAt(liters(list).indexOf("MH12GH3456 Liter: 12.00"));
        ImageView receipt = row.findViewById(R.id.image_fuel);
        Idle.until(() -> receipt.getDrawable() != null); // the stored photo, loaded by Glide

        FuelEntryAdd again = openAdd();
        // A fresh form restores the last fuel type chosen, so the choice is kept beyond the
        // activity.
        assertEquals("the fuel type is remembered", 1, again.spin_fuel.getSelectedItemPosition());
    }

    @Test
    public void submitChecksFieldsAndNetwork() throws Exception {
        FuelEntryAdd a = openAdd();
        a.btn_submit.performClick();
        assertEquals("Please Enter all fields.", ShadowToast.getTextOfLatestToast());
        a.ed_liter.setText("12");
        // A lone decimal point must not break the amount; .5 then gives 12 × 0.5 = 6.0.
        a.ed_price.setText("."); // a price begun with its decimal point
        a.ed_price.setText(".5");
        assertEquals("6.0", a.ed_amount.getText().toString());
        a.ed_remark.setText("no meter reading");
        ShadowToast.reset();
        a.btn_submit.performClick();
        assertEquals("Please Enter all fields.", ShadowToast.getTextOfLatestToast());
        a.ed_meter.setText("12345");
        // With no active network, the submit stops before sending even though every field passes.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.btn_submit.performClick();
        assertEquals("Internet Not Connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceWithNoKnownAddressAndLeavingTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HostGeocoder.answer();
        ActivityController<FuelEntryAdd> add = startAdd();
        LocationManager locations = (LocationManager) add.get().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.84);
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // The latitude is still recorded as text when no address is found.
        assertEquals("18.52", add.get().str_lat);
        // After destroy the form must no longer be a location listener, so leaving the screen
        // stops updates.
        add.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(add.get()));
    }
}
