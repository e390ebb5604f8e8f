/*
 * Follows MainActivity's routing at startup under Robolectric. The first test walks from main to
 * LoginActivity to the VK SDK's VKServiceActivity. It feeds back a successful token result by
 * hand, then checks that the token is saved and that main goes on to city selection. The other
 * tests check that a session with a saved city opens MapboxFragment without starting another
 * activity, and that an offline start shows the connection error and starts nothing. Robolectric
 * only records the activities that get started, so each result is delivered by hand through
 * receiveResult.
 */
package com.dalvotix.vkurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalvotix.vkurse.presentation.citycountry.CityAndCountrySelectActivity;
import com.dalvotix.vkurse.presentation.login.LoginActivity;
import com.dalvotix.vkurse.presentation.main.MainActivity;
import com.dalvotix.vkurse.presentation.map.MapboxFragment;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestCase {

    @Test
    public void firstStartSignsInThroughVkAndGoesOnToTheCityCheck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main's first started activity for result must be LoginActivity; its intent is reused to
        // build that activity.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ShadowActivity.IntentForResult toVk = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(VKServiceActivity.class.getName(), toVk.intent.getComponent().getClassName());
        // What the VK SDK's own activity does with a successful sign-in: store the token, answer OK.
        Intent vkResult = new Intent().putExtra("extra-token-data", "access_token=token-anna&user_id=1&expires_in=0");
        // The SDK's result handler is not public, so it is called through reflection with a null
        // callback; the assertion below shows the token was stored.
        Method process = VKSdk.class.getDeclaredMethod("processActivityResult", Context.class, int.class, Intent.class, VKCallback.class);
        process.setAccessible(true);
        process.invoke(null, login, Activity.RESULT_OK, vkResult, null);
        // The same result is then delivered to login's own onActivityResult.
        shadowOf(login).receiveResult(toVk.intent, Activity.RESULT_OK, vkResult);

        assertEquals("token-anna", savedToken());
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("key_success", false));
        // Login's result code and intent are forwarded to main, which then starts city selection.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(CityAndCountrySelectActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void signedInWithACityGoesStraightToTheMap() {
        signInWithCity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof MapboxFragment);
        // No activity was started, so neither the login screen nor the city screen was opened.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsTheConnectionError() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the activity is built, so the check at startup already
        // sees it offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.connection_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While offline, main starts no login or any other activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
