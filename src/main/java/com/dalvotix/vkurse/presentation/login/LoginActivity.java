/*
 * Runs the VK sign-in step for its caller. It finishes at once with RESULT_OK when the presenter
 * reports a stored login; otherwise it starts VKSdk.login for the "wall" and "photos" scopes and
 * handles the SDK's reply in onActivityResult. On success the token is stored twice, once in
 * shared preferences through the SDK object and once through the presenter. The activity then
 * returns RESULT_OK with "key_success" set to true.
 */
package com.dalvotix.vkurse.presentation.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

public class LoginActivity extends AppCompatActivity implements LoginContract.LoginView {

    private LoginContract.LoginPresenter presenter;

    @Override public void loadingError(String errorMessage) {
        Log.d("LoginActivity", "loadingError: " + errorMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for a result it does not handle, and only then is
        // the result passed on to super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // User passed Authorization
                res.saveTokenToSharedPreferences(getApplicationContext(), "VK_ACCESS_TOKEN");
                Log.d("LoginActivity", "vk onResult");

                presenter.saveToken(res.accessToken);

                Intent data = new Intent();
                data.putExtra("key_success", true);
                setResult(Activity.RESULT_OK, data);

                finish();
            }

            @Override
            public void onError(VKError error) {
                Log.d("LoginActivity", "vk onError");
                // No setResult is called here, so the caller gets the default RESULT_CANCELED with
                // no data, and MainActivity then finishes.
                finish();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LoginPresenter(this, this);

        if (presenter.isLoggedIn()) {
            setResult(Activity.RESULT_OK);
            finish();
            // The return stops VKSdk.login from starting after finish has been requested.
            return;
        }

        VKSdk.login(this, new String[]{"wall", "photos"});
    }
}
