/*
 * Launches the dashboard with StandIns running and prints its five counters to standard output. As
 * a test it asserts nothing, so it passes unless the launch or a counter read throws.
 */
package com.calvilin.tracking.track;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/** The README's start command: the launcher under Robolectric with the stand-ins running; prints the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartDashboard {
    @Test
    public void start() throws Exception {
        StandIns.start();
        Activity dash = DashboardTest.launch();
        System.out.println("Dashboard: total " + DashboardTest.text(dash, R.id.txtTotalCt)
                + ", online " + DashboardTest.text(dash, R.id.txtOnlineCt)
                + ", offline " + DashboardTest.text(dash, R.id.txtOfflineCt)
                + ", moving " + DashboardTest.text(dash, R.id.txtMovingCt)
                + ", speed " + DashboardTest.text(dash, R.id.txtSpeed));
    }
}
