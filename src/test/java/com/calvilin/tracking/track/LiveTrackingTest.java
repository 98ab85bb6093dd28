/*
 * Drives the live-tracking screen main end to end under Robolectric. StandIns.start runs once
 * before any test in the class. Each test reaches main by clicking the dashboard's live-tracking
 * button and building the intent that click started, then waits through Idle until the vehicle
 * list shows four rows. Helpers read the row headers, click and flush the main looper, and read
 * which drawable resource an ImageView shows. The last test binds the row adapter directly to
 * check zone conversion and that a recycled row drops another vehicle's address.
 */
package com.calvilin.tracking.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilin.tracking.track.adapters.vh_rec_adapter1;
import com.calvilin.tracking.track.dialogs.dialogCommands;
import com.calvilin.tracking.track.model.vts_vh_model1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standins.StandIns;

// a tall screen, so that every vehicle's row is laid out
@Config(qualifiers = "h1000dp", shadows = HostGeocoder.class)
@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Opens main from the dashboard's live-tracking button and waits for its list. */
    static main openFromDashboard() throws Exception {
        Activity dash = DashboardTest.launch();
        dash.findViewById(R.id.livetracking).performClick();
        // getNextStartedActivity pops the intent the click recorded, so main gets the same extras
        // the dashboard passed.
        main m = Robolectric.buildActivity(main.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        // Waits for both the adapter and exactly four laid-out children. The h1000dp qualifier
        // keeps all four rows on screen; a shorter screen would never reach four and would time
        // out.
        Idle.until(() -> m.lstVeh.getAdapter() != null && m.lstVeh.getChildCount() == 4);
        return m;
    }

    static List<String> listed(main m) {
        List<String> vnos = new ArrayList<>();
        for (int i = 0; i < m.lstVeh.getChildCount(); i++) {
            vnos.add(((TextView) m.lstVeh.getChildAt(i).findViewById(R.id.header)).getText().toString());
        }
        return vnos;
    }

    /** A click, then the frame on which ButterKnife takes clicks again. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> afterClick(main m, View button) throws InterruptedException {
        click(button);
        // A filter change requests a layout. Waiting until none is pending means listed reads the
        // rows after the new data is laid out.
        Idle.until(() -> !m.lstVeh.isLayoutRequested());
        return listed(m);
    }

    static int shownRes(ImageView v) {
        // Compares resource ids rather than drawables, since Robolectric records which resource
        // each drawable was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheVehiclesWithTimeAndAddressAndFiltersThem() throws Exception {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, "FC Road");
        a.setLocality("Pune");
        a.setAdminArea("Maharashtra");
        a.setCountryName("India");
        a.setFeatureName("12");
        HostGeocoder.answer(a);
        main m = openFromDashboard();

        assertEquals(Arrays.asList("MH12AB1234", "MH12CD5678", "MH14EF9012", "MH12GH3456"), listed(m));
        View row = m.lstVeh.getChildAt(0);
        // The row joins the address line, locality, admin area, country and feature name with
        // commas and no spaces.
        assertEquals("FC Road,Pune,Maharashtra,India,12", ((TextView) row.findViewById(R.id.subheader3)).getText().toString());

        // Online and offline split the four rows with no overlap. Speed and ignition cut across
        // that split: for example, ignition keeps the third vehicle, which is offline.
        assertEquals(Arrays.asList("MH12AB1234", "MH12CD5678", "MH12GH3456"), afterClick(m, m.stBtnOnl));
        assertEquals(Arrays.asList("MH14EF9012"), afterClick(m, m.stBtnOff));
        assertEquals(Arrays.asList("MH12AB1234", "MH12GH3456"), afterClick(m, m.stBtnSPD));
        assertEquals(Arrays.asList("MH12AB1234", "MH14EF9012", "MH12GH3456"), afterClick(m, m.stBtnIng));
        assertEquals(4, afterClick(m, m.stBtnAll).size());
        // Leaves the offline filter on, so the fleet button is shown to undo a filter rather than
        // merely repeat the full list.
        afterClick(m, m.stBtnOff);
        assertEquals("the fleet button shows every vehicle again", 4, afterClick(m, m.btnFleet).size());
    }

    @Test
    public void infoPanelFollowsTheTappedVehicle() throws Exception {
        main m = openFromDashboard();
        assertEquals("MH12AB1234", m.txtVhtitle.getText().toString());
        assertEquals(R.drawable.dot_green, shownRes(m.imgDotsts));

        m.lstVeh.getChildAt(2).performClick();
        assertEquals("MH14EF9012", m.txtVhtitle.getText().toString());
        assertEquals("0.0 km/h", m.txtSpd.getText().toString());
        assertEquals("Offline for 10 h", m.txtD1.getText().toString());
        assertEquals(R.drawable.dot_red, shownRes(m.imgDotsts));
        assertEquals(R.drawable.state_off, shownRes(m.imgbattry));
        assertEquals(R.drawable.state_off, shownRes(m.imgnetwork));
        assertEquals(R.drawable.state_on, shownRes(m.imgacc));

        m.lstVeh.getChildAt(1).performClick();
        assertEquals(R.drawable.dot_yellow, shownRes(m.imgDotsts));
        assertEquals(R.drawable.state_off, shownRes(m.imgacc));

        // The info button toggles the top panel, so two clicks must bring it back to visible.
        click(m.imgInfo);
        assertEquals(View.GONE, m.infoTopPanel.getVisibility());
        click(m.imgInfo);
        assertEquals(View.VISIBLE, m.infoTopPanel.getVisibility());

        // The night colour is read between the two toggles because the second click restores
        // white.
        click(m.btnDayNight);
        int night = ((ColorDrawable) m.mSlidLayout.getBackground()).getColor();
        click(m.btnDayNight);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) m.mSlidLayout.getBackground()).getColor());
        assertEquals(0xFF212121, night);
    }

    @Test
    public void searchFieldListsTheVehiclesWhoseNumberHasTheText() throws Exception {
        main m = openFromDashboard();
        // The search button is looked up by id only after waiting, since it may not exist straight
        // after setup.
        Idle.until(() -> m.findViewById(R.id.search_button) != null);
        click(m.findViewById(R.id.search_button));
        EditText query = m.findViewById(R.id.search_src_text);
        // Lower-case ef90 matches only MH14EF9012, so matching ignores case and finds the text
        // anywhere in the number.
        query.setText("ef90");
        Idle.until(() -> !m.lstVeh.isLayoutRequested());
        assertEquals(Arrays.asList("MH14EF9012"), listed(m));
        m.lstVeh.getChildAt(0).performClick();
        assertEquals("MH14EF9012", m.txtVhtitle.getText().toString());

        query.setText("");
        Idle.until(() -> !m.lstVeh.isLayoutRequested());
        assertEquals(4, listed(m).size());
    }

    /**
     * Clicks a command button and waits until the reply is no longer the Sending... placeholder,
     * then returns the reply text.
     */
    static String command(dialogCommands d, int button) throws InterruptedException {
        TextView reply = d.findViewById(R.id.txtReply);
        click(d.findViewById(button));
        Idle.until(() -> !reply.getText().toString().equals("Sending..."));
        return reply.getText().toString();
    }

    @Test
    public void commandsReachTheServerAndOilCutShowsOnTheNextLoad() throws Exception {
        main m = openFromDashboard();
        m.lstVeh.getChildAt(3).performClick();
        click(m.btnCommands);
        dialogCommands d = (dialogCommands) ShadowDialog.getLatestDialog();

        assertEquals("MH12GH3456: oil cut", command(d, R.id.btnoilcut));
        assertEquals("MH12GH3456: Green, speed 61.0 km/h, ignition on, oil cut", command(d, R.id.btnStatus));
        assertEquals("MH12GH3456 is at 18.4529,73.8652", command(d, R.id.btnFind));
        // A fresh main reloads the vehicle data. The oil icon showing off therefore proves the
        // oil-cut command changed what the server returns, not just the dialog text.
        main next = openFromDashboard();
        next.lstVeh.getChildAt(3).performClick();
        assertEquals(R.drawable.state_off, shownRes(next.imgoil));

        // The same dialog d stays usable after other activities open. Restoring oil turns the icon
        // back on at the next load.
        assertEquals("MH12GH3456: oil restored", command(d, R.id.btnoilrestore));
        main after = openFromDashboard();
        after.lstVeh.getChildAt(3).performClick();
        assertEquals(R.drawable.state_on, shownRes(after.imgoil));
    }

    @Test
    public void rowShowsTheUtcTimeInTheDevicesZoneAndNoOtherRowsAddress() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so the row's 20:00 UTC time reads 01:30 on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Address place = new Address(Locale.US);
        place.setAddressLine(0, "FC Road");
        HostGeocoder.answer(place);
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            vts_vh_model1 vh = gson.fromJson("{\"vno\":\"MH12AB1234\",\"sertm\":\"2026-12-15T20:00:00.000Z\"}", vts_vh_model1.class);
            vh_rec_adapter1 adapter = new vh_rec_adapter1(new ArrayList<>(Arrays.asList(vh, gson.fromJson("{\"vno\":\"MH12CD5678\"}", vts_vh_model1.class))),
                    RuntimeEnvironment.getApplication());
            // Bound straight through the adapter with a bare FrameLayout parent, so no
            // RecyclerView or activity is needed.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder((vh_rec_adapter1.ViewHolder) holder, 0);
            assertEquals("2026-12-16 01:30:00", ((TextView) holder.itemView.findViewById(R.id.subheader1)).getText().toString());
            TextView address = holder.itemView.findViewById(R.id.subheader3);
            assertTrue(address.getText().toString().startsWith("FC Road,"));
            // With the geocoder failing, the recycled row must show an empty address rather than
            // the one left over from row 0.
            HostGeocoder.offline = true;
            adapter.bindViewHolder((vh_rec_adapter1.ViewHolder) holder, 1); // the row recycled for a vehicle not geocoded
            assertEquals("", address.getText().toString());
        } finally {
            // Both are reset here because HostGeocoder's flag and the default zone outlive this
            // test.
            HostGeocoder.offline = false;
            TimeZone.setDefault(zone);
        }
    }
}
