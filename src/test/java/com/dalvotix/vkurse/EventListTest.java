/*
 * Shows the event list sheet for three markers at one place and polls until the events load. It
 * then checks each row's loaded title and marker icon, and that a tapped row hands its own marker
 * object and the loaded detail to the click listener. After the host activity is recreated, it
 * finds the restored sheet by its tag and checks that the sheet loads its events again. Marker
 * building, row layout and tapping come from EventDetailTest.
 */
package com.dalvotix.vkurse;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.presentation.eventlistsheet.EventListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalvotix.vkurse.EventDetailTest.marker;
import static com.dalvotix.vkurse.EventDetailTest.row;
import static com.dalvotix.vkurse.EventDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class EventListTest extends AppTestCase {

    @Test
    public void listSheetLoadsEachEventWithItsIconAndHandsOnTheTappedOne() {
        // The three events at Парк Горького as MapboxFragment passes them; a friend goes to 101.
        List<MarkerEventModel> markers = new ArrayList<>(Arrays.asList(marker(101, 0), marker(102, 1), marker(103, 2)));
        // The first marker is marked selected before the sheet is built.
        markers.get(0).setSelected(true);
        List<Object> clicked = new ArrayList<>();
        EventListFragment sheet = EventListFragment.newInstance(markers);
        // The listener stores the marker, then the detail, so index 0 and 1 can be checked.
        sheet.setEventClickListener((marker, detail) -> clicked.addAll(Arrays.asList(marker, detail)));
        // Signing in before the host is built means the sheet's requests carry the test token.
        signInWithCity();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        sheet.show(host.get().getSupportFragmentManager(), EventListFragment.class.getSimpleName());
        waitFor(() -> sheet.getDialog() != null && sheet.getDialog().findViewById(R.id.progress).getVisibility() == View.GONE);

        Dialog dialog = sheet.getDialog();
        String[] names = {"Джазовый вечер в парке", "Книжная ярмарка", "Summer Drive Open Air"};
        // Icons follow each marker's member status; row 0 expects the variant that goes with the
        // friend attending event 101.
        int[] icons = {R.drawable.ic_marker_dont_go_f, R.drawable.ic_marker, R.drawable.ic_marker_maygo};
        for (int i = 0; i < 3; i++) {
            View row = row(dialog, R.id.event_list_view, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            ImageView icon = row.findViewById(R.id.event_marker);
            // getCreatedFromResId tells which drawable resource the icon was made from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        tap(row(dialog, R.id.event_list_view, 1));
        // The listener gets the very marker object passed in, not a copy.
        assertSame(markers.get(1), clicked.get(0));
        assertEquals("Книжная ярмарка", ((EventDetailModel) clicked.get(1)).getTitle());

        // Recreated by the system, as after a rotation, the sheet loads its events again.
        host.recreate();
        EventListFragment restored = (EventListFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag(EventListFragment.class.getSimpleName());
        // The restored sheet is found by the tag it was shown with, and the test polls until its
        // progress view is gone.
        waitFor(() -> restored.getDialog().findViewById(R.id.progress).getVisibility() == View.GONE);
        // The last row's title shows all three events loaded again.
        assertEquals(names[2], ((TextView) row(restored.getDialog(), R.id.event_list_view, 2).findViewById(R.id.name)).getText().toString());
    }
}
