/*
 * Drives MainActivity under Robolectric against the test server and session helpers from
 * AppTestCase, and checks the map screen as a user sees it. The helpers find the
 * SupportMapFragment, its MapboxMap, and the child views whose tags are Marker objects, so tests
 * can compare camera targets, marker counts and icon resource ids. The tests cover marker icons
 * and clicks, the zoom and recenter buttons, a city without events, recovery after the network
 * drops, and leaving with a double back press. Every test calls signInWithCity before start(), and
 * every helper needs main to be set by start().
 */
package com.dalvotix.vkurse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.presentation.eventdetail.EventDetailFragment;
import com.dalvotix.vkurse.presentation.eventlistsheet.EventListFragment;
import com.dalvotix.vkurse.presentation.main.MainActivity;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestCase {
    /**
     * MOSCOW is the camera target the city is expected to centre on, and the other three are the
     * exact positions of the markers the server's events produce; marker() matches them with
     * LatLng.equals, so the coordinates must be equal, not just close.
     */
    private static final LatLng MOSCOW = new LatLng(55.7558, 37.6173), PARK = new LatLng(55.7298, 37.6011),
            WINERY = new LatLng(55.7554, 37.6645), LUZHNIKI = new LatLng(55.7158, 37.5537);
    /**
     * Set by start(); mapView, map, marker, click and shown all read it, so a test calls start()
     * before any of them.
     */
    private MainActivity main;

    private void start() {
        // setup() runs the activity through create, start and resume; waitFor then polls until the
        // map fragment has a view, because mapView() returns null until then and marker() would
        // throw a NullPointerException.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> mapView() != null);
    }

    private ViewGroup mapView() {
        // Returns the first attached SupportMapFragment's view, or null while none is attached;
        // start() depends on that null to keep waiting.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SupportMapFragment) return (ViewGroup) f.getView();
        return null;
    }

    private MapboxMap map() {
        // The one-element array lets the lambda store its result; map[0] stays null unless
        // getMapAsync calls back before it returns.
        MapboxMap[] map = new MapboxMap[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SupportMapFragment) ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private View marker(LatLng position) {
        // Every child of the map view is expected to carry a Marker as its tag; the first child
        // whose marker position equals the argument is returned.
        for (int i = 0; i < mapView().getChildCount(); i++)
            if (((Marker) mapView().getChildAt(i).getTag()).getPosition().equals(position)) return mapView().getChildAt(i);
        // Fails the test and names the missing position instead of returning null.
        throw new AssertionError("no marker at " + position);
    }

    private int icon(LatLng position) {
        // Uses Robolectric's shadow bitmap to get the drawable resource the icon was decoded from,
        // so icons are compared by resource id rather than by pixels.
        return shadowOf(((Marker) marker(position).getTag()).getIcon().getBitmap()).getCreatedFromResId();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the work posted by the click before the test reads the
        // camera or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toastIs(int text) {
        // Checks only the latest toast, so an earlier toast with the same text does not count.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private static boolean dialogSays(int text) {
        // True only when a latest dialog exists, is still showing, and its message view holds
        // exactly the given string.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RuntimeEnvironment.getApplication().getString(text).equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    private Fragment shown(Class<?> type) {
        // Fragments are looked up by their class's simple name as tag; this returns null until one
        // is added under that tag.
        return main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @Test
    public void mapShowsTheCityEventsByPlaceAndMarksWhereFriendsGo() {
        signInWithCity();
        start();
        // The loading_complete toast marks the end of the load, so markers and icons are final
        // after this wait.
        waitFor(() -> toastIs(R.string.loading_complete));
        assertEquals(MOSCOW, map().getCameraPosition().target);
        // Five events give three markers: one shared park marker plus the winery and Luzhniki
        // markers.
        assertEquals(3, map().getMarkers().size());
        // 101, 102, 103 share the park; 104 is an invitation where friend 3 goes; 105 has no status.
        assertEquals(R.drawable.ic_multiple_marker, icon(PARK));
        assertEquals(R.drawable.ic_marker_dont_go_f, icon(WINERY));
        assertEquals(R.drawable.ic_marker_dont_go, icon(LUZHNIKI));

        marker(PARK).performClick();
        waitFor(() -> shown(EventListFragment.class) != null);
        // The park marker opens the list sheet, and "key_event_list" holds all three events that
        // share that place.
        assertEquals(3, shown(EventListFragment.class).getArguments().getParcelableArrayList("key_event_list").size());
        marker(WINERY).performClick();
        waitFor(() -> shown(EventDetailFragment.class) != null);
        // A marker with a single event opens the detail screen directly, with event 104 under
        // "key_event".
        assertEquals(104, ((MarkerEventModel) shown(EventDetailFragment.class).getArguments().getParcelable("key_event")).getEventId());
    }

    @Test
    public void buttonsZoomReturnToTheCityAndAskForALocation() {
        signInWithCity();
        start();
        // Waits until the camera reaches the city so that the base zoom is read after the initial
        // camera move.
        waitFor(() -> MOSCOW.equals(map().getCameraPosition().target));
        double zoom = map().getCameraPosition().zoom;
        click(R.id.zoom_in);
        click(R.id.zoom_in);
        click(R.id.zoom_out);
        // Two zoom-ins and one zoom-out leave exactly one step more, so the comparison uses delta
        // 0.
        assertEquals(zoom + 1, map().getCameraPosition().zoom, 0);
        // Moves the camera away so that target_location's return to the city can be seen; the next
        // assertions show it also restores the base zoom.
        map().animateCamera(CameraUpdateFactory.newLatLng(PARK));
        click(R.id.target_location);
        assertEquals(MOSCOW, map().getCameraPosition().target);
        assertEquals(zoom, map().getCameraPosition().zoom, 0);
        click(R.id.location);
        // The location button shows the need_location_permission dialog when no location
        // permission has been granted.
        assertTrue(dialogSays(R.string.need_location_permission));
    }

    @Test
    public void aCityWithoutEventsSaysSo() {
        signInWithCity();
        // Saving a new country clears the saved city (see RulesTest), so the city is saved after
        // the country.
        preferences().saveCountry(new Country(2, "Беларусь"));
        preferences().saveCity(new City(5, "Минск", "", ""));
        start();
        waitFor(() -> dialogSays(R.string.no_events));
        // Dismissing the dialog keeps it from satisfying the dialogSays check after the second
        // start.
        ShadowDialog.getLatestDialog().dismiss();
        // A city the geocoder doesn't know: no point, so the no-events screen, and no error.
        preferences().saveCity(new City(99, "Нигдеград", "", ""));
        // A second start replaces main with a new activity for the unknown city.
        start();
        waitFor(() -> main.findViewById(R.id.no_events_screen).getVisibility() == View.VISIBLE);
        // For a city the geocoder cannot find, the test expects the no-events screen with neither
        // the dialog nor the unknown_error toast.
        assertFalse(dialogSays(R.string.no_events));
        assertFalse(toastIs(R.string.unknown_error));
    }

    private NetworkInfo goOffline() {
        // Clears the shadow's active network and returns the previous NetworkInfo so that
        // failAndComeBackOnline can restore it.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    /** Stops the server so the running loads fail offline, then brings both back. */
    private void failAndComeBackOnline(NetworkInfo network) throws Exception {
        // The server is restarted on the same port so the app's requests reach it again after the
        // stop.
        int port = server.getPort();
        server.stop();
        waitFor(() -> dialogSays(R.string.connection_error));
        ShadowDialog.getLatestDialog().dismiss();
        server.start(port);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast is what the test uses to signal that the network is back; the
        // next waitFor expects the stopped loads to run again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void comingBackOnlineRestartsTheStoppedLoads() throws Exception {
        signInWithCity();
        NetworkInfo network;
        // start() and goOffline() both run before the server can answer, so the first load is
        // still waiting when the network drops.
        synchronized (server) { // the server answers under its lock: the markers' search stalls at its first letters
            start();
            network = goOffline();
        }
        failAndComeBackOnline(network);
        // Three markers appear only once the marker load has been restarted and finished.
        waitFor(() -> map().getMarkers().size() == 3);
        // A second drop while the friends' statuses load; the final icons must match an
        // uninterrupted run.
        failAndComeBackOnline(goOffline()); // while the friends' statuses load
        waitFor(() -> toastIs(R.string.loading_complete));
        assertEquals(R.drawable.ic_multiple_marker, icon(PARK));
        assertEquals(R.drawable.ic_marker_dont_go_f, icon(WINERY));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        signInWithCity();
        start();
        // The first press only shows the click_back_message toast and keeps the activity open.
        main.onBackPressed();
        assertTrue(toastIs(R.string.click_back_message));
        assertFalse(main.isFinishing());
        // Advancing the main looper's clock by two seconds closes the window, so the next press
        // counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, inside the two seconds, so the activity
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
