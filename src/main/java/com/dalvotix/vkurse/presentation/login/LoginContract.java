/*
 * Pairs a login presenter that stores the token and checks for a login with a view that receives
 * error messages.
 */
package com.dalvotix.vkurse.presentation.login;

import com.dalvotix.vkurse.base.BasePresenter;

public class LoginContract {
    public interface LoginPresenter extends BasePresenter{
        void saveToken(String token);
        boolean isLoggedIn();
    }

    public interface LoginView {
        void loadingError(String errorMessage);
    }
}
