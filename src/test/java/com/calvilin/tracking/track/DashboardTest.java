package com.calvilin.tracking.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvilin.tracking.track.forms.FuelEntry;
import com.calvilin.tracking.track.forms.Vehicle_Category_document;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Starts the manifest's launcher activity, as the device's launcher does. */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity dash = Robolectric.buildActivity(cls, launch).setup().get();
        TextView total = dash.findViewById(R.id.txtTotalCt);
        Idle.until(() -> total.getText().length() > 0);
        return dash;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheUsersVehicleCountsAndOpensItsScreens() throws Exception {
        Activity dash = launch();
        // user 7 has four vehicles in stubs/data/vehicles.json: one offline, two moving at 42.5 and 61
        assertEquals("4", text(dash, R.id.txtTotalCt));
        assertEquals("3", text(dash, R.id.txtOnlineCt));
        assertEquals("1", text(dash, R.id.txtOfflineCt));
        assertEquals("2", text(dash, R.id.txtMovingCt));
        assertEquals("51.8 km/h", text(dash, R.id.txtSpeed));

        int[] buttons = {R.id.livetracking, R.id.fuelentry, R.id.manage_veh};
        Class<?>[] screens = {main.class, FuelEntry.class, Vehicle_Category_document.class};
        for (int i = 0; i < buttons.length; i++) {
            dash.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce re-enables clicks on the next frame
            Intent next = shadowOf(dash).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
