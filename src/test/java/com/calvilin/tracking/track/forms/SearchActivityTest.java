/*
 * Tests SearchActivity's place search under Robolectric. Typing into its search field fills
 * listdata with matching WorkShop items, and tapping a row geocodes that place name through
 * HostGeocoder. A place the geocoder knows ends the activity with RESULT_OK and the name as
 * dest_name. A place it cannot find leaves the activity open with no result.
 */
package com.calvilin.tracking.track.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.os.Looper;
import android.widget.ListAdapter;

import com.calvilin.tracking.track.HostGeocoder;
import com.calvilin.tracking.track.Idle;
import com.calvilin.tracking.track.model.WorkShop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.StandIns;

@Config(shadows = HostGeocoder.class)
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Captures the adapter before waiting, so the activity must update that same adapter. If the
     * expected count is wrong, the wait times out rather than failing an assert.
     */
    static List<String> typed(SearchActivity s, String text, int expected) throws InterruptedException {
        s.search.setText(text);
        ListAdapter adapter = s.listdata.getAdapter();
        Idle.until(() -> adapter.getCount() == expected);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((WorkShop) adapter.getItem(i)).workshop_name);
        return names;
    }

    static void tap(SearchActivity s, int position) {
        // Builds a row view from the adapter and clicks it with its position as the id, so the
        // item handler runs without any laid-out rows.
        s.listdata.performItemClick(s.listdata.getAdapter().getView(position, null, s.listdata), position, position);
    }

    @Test
    public void typedTextListsMatchingPlacesAndATapReturnsTheAddress() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("Shivaji Nagar, Pune, Maharashtra, India", "Kothrud, Pune, Maharashtra, India",
                "Hinjewadi Phase 1, Pune, Maharashtra, India"), typed(s, "Pune", 3));
        assertEquals(Arrays.asList("Andheri East, Mumbai, Maharashtra, India", "Bandra West, Mumbai, Maharashtra, India"),
                typed(s, "Mumbai", 2));

        Address found = new Address(Locale.US);
        found.setAddressLine(0, "Bandra West, Mumbai, Maharashtra, India");
        found.setLatitude(19.06);
        found.setLongitude(72.83);
        // Name lookup matches the first address line exactly, so this answer is found only for the
        // tapped row's text.
        HostGeocoder.answer(found);
        tap(s, 1);
        Idle.until(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("Bandra West, Mumbai, Maharashtra, India", shadowOf(s).getResultIntent().getStringExtra("dest_name"));
    }

    @Test
    public void anAddressWithNoLocationKeepsTheScreenOpen() throws Exception {
        HostGeocoder.answer();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        typed(s, "Koramangala", 1);
        tap(s, 0);
        // Uses a fixed wait rather than Idle.until, because success here is that nothing happens.
        // About half a second gives a result time to arrive if one would.
        for (int i = 0; i < 25; i++) { // time for the geocoding task to come back
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(s.isFinishing());
        assertTrue(shadowOf(s).getResultIntent() == null);
    }
}
