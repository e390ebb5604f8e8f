/*
 * Drives the navigation drawer of MainActivity for a user signed in with Moscow, Russia. It checks
 * the loaded name, photo and city list, and that the photo opens the user's VK page. It checks
 * that picking a city retitles the screen and moves the map, and that changing country clears the
 * city. Further tests cover the photo doing nothing while the server is held, logout clearing the
 * session and restarting sign-in, sharing, and the about screen's build text and link. Holding the
 * server's lock pauses its replies, so a test can check the state before data arrives.
 */
package com.dalvotix.vkurse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.presentation.about.AboutActivity;
import com.dalvotix.vkurse.presentation.login.LoginActivity;
import com.dalvotix.vkurse.presentation.main.MainActivity;
import com.dalvotix.vkurse.presentation.map.MapboxFragment;
import com.dalvotix.vkurse.util.DateConverter;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends ScreenTestCase {

    /**
     * Gets to the map with the drawer's country spinner filled, then opens the drawer without
     * animation.
     */
    private MainActivity openDrawer() {
        signInWithCity();
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof MapboxFragment);
        waitFor(() -> ((Spinner) main.findViewById(R.id.country_spinner)).getAdapter() != null);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(0);
        return main;
    }

    /**
     * The one-element array carries the camera target out of the lambda. It is filled only if
     * getMapAsync calls back before returning; otherwise null is returned.
     */
    private static LatLng cameraTarget(MainActivity main) {
        LatLng[] target = new LatLng[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_container))
                .getMapAsync(map -> target[0] = map.getCameraPosition().target);
        return target[0];
    }

    @Test
    public void drawerShowsTheUserAndChangesCountryAndCity() {
        MainActivity main = openDrawer();
        TextView name = (TextView) main.findViewById(R.id.user_name);
        ImageView photo = (ImageView) main.findViewById(R.id.user_photo);
        Spinner countries = (Spinner) main.findViewById(R.id.country_spinner);
        AutoCompleteTextView city = (AutoCompleteTextView) main.findViewById(R.id.city_text);
        // The user info, photo and the four cities of country 1 load separately, so the test polls
        // until all of them are in.
        waitFor(() -> "Анна Смирнова".equals(name.getText().toString()) && photo.getDrawable() != null
                && city.getAdapter() != null && city.getAdapter().getCount() == 4);
        // Country 1 is at position 0, and the saved city shows as text.
        assertEquals(0, countries.getSelectedItemPosition());
        assertEquals("Москва", city.getText().toString());

        click(photo);
        // The photo opens the user's page through a chooser wrapping a VIEW intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://vk.com/anna.smirnova", page.getDataString());

        city.setText("Мыт");
        // The popup must be showing with the one match before the completion can be committed.
        waitFor(() -> city.isPopupShowing() && city.getAdapter().getCount() == 1);
        idle(0);
        city.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals(new City(3, "", "", ""), preferences().getSavedCity());
        // Picking the city also sets the action bar title and saves city 3.
        assertEquals("Мытищи", main.getSupportActionBar().getTitle());
        // The camera moves later, so its latitude is polled instead of asserted once.
        waitFor(() -> cameraTarget(main).getLatitude() == 55.9116);

        countries.setSelection(1);
        // The new country's cities load, with Минск first.
        waitFor(() -> firstCity(city).equals("Минск"));
        // Switching country empties the city field and the saved city, and saves country 2.
        assertEquals("", city.getText().toString());
        assertEquals(new Country(2, ""), preferences().getSavedCountry());
        assertNull(preferences().getSavedCity());
    }

    @Test
    public void thePhotoOpensNothingBeforeTheUserArrives() {
        signInWithCity();
        MainActivity main;
        synchronized (server) { // the server answers under its lock: the user info waits
            main = start(MainActivity.class, null);
            click(main.findViewById(R.id.user_photo));
            // No user info has come back yet, so tapping the photo starts nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Leaving the lock lets the held reply through, and the name then appears.
        waitFor(() -> "Анна Смирнова".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndSignsInAgain() {
        MainActivity main = openDrawer();
        AutoCompleteTextView city = (AutoCompleteTextView) main.findViewById(R.id.city_text);
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 4);
        main.findViewById(R.id.logout_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_question),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button confirms the logout question.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The token is overwritten with an empty string rather than removed.
        assertEquals("", savedToken());
        assertNull(preferences().getSavedCity());
        assertNull(preferences().getSavedCountry());
        // The map's views are removed from the fragment frame.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fragment_frame)).getChildCount());
        // Sign-in is started for a result, which the test later answers by hand.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Signed in again: until the new map's cities arrive, the city field offers none of the old.
        signInWithCity();
        // The lock holds back the new city list, so an empty count shows the old four were dropped
        // and not merely left in place.
        synchronized (server) {
            shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent().putExtra("key_success", true));
            assertEquals(0, city.getAdapter().getCount());
        }
        // Once the lock is released, country 1's four cities load again.
        waitFor(() -> city.getAdapter().getCount() == 4);
    }

    @Test
    public void shareViewShowsTheVkShareDialog() {
        MainActivity main = openDrawer();
        click(main.findViewById(R.id.share_view));
        // The tag is the one VkSharingHelper passes when it shows the share dialog.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG") instanceof DialogFragment);
    }

    @Test
    public void aboutShowsTheBuildAndOpensTheLogoLink() {
        MainActivity main = openDrawer();
        click(main.findViewById(R.id.about_view));
        // The about screen is launched from the intent the drawer started.
        AboutActivity about = start(AboutActivity.class, shadowOf(main).getNextStartedActivity());
        // The expected date goes through DateConverter, so it matches whatever default time zone
        // and locale the tests run under.
        assertEquals("Версия 1.1.0, собрана " + DateConverter.formatDate(1536823560517L) + ", сборка 2147483647",
                ((TextView) about.findViewById(R.id.build_text)).getText().toString());
        // The about screen shows up navigation in its action bar.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        click(about.findViewById(R.id.htc_link));
        // The logo opens its link with a plain VIEW intent, not through a chooser.
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://vk.com", link.getDataString());
    }
}
