/*
 * Passes the view's login calls to a LoginRepository it creates itself. A token save that fails
 * becomes a localized error message sent back to the view. The context is kept only to look up
 * that message; start and stop do nothing.
 */
package com.dalvotix.vkurse.presentation.login;

import android.content.Context;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.LoginRepository;

public class LoginPresenter implements LoginContract.LoginPresenter {

    private Context context;
    private LoginContract.LoginView view;
    private LoginRepository repository;

    public LoginPresenter(Context context, LoginContract.LoginView view) {
        this.context = context;
        this.view = view;
        repository = new LoginRepository();
    }

    @Override
    public void start() {
    }

    @Override
    public void saveToken(String token) {
        // repository.saveToken reports success as a boolean, and only a false result reaches the
        // view.
        if (!repository.saveToken(token)) {
            view.loadingError(context.getString(R.string.preference_error));
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public  boolean isActive() {
        return  repository.isNetworkAvailable();
    }

    @Override public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }
}
