/*
 * Declares the two checks MainActivity's startup gate uses: city selection and login.
 */
package com.dalvotix.vkurse.presentation.main;

import com.dalvotix.vkurse.base.BasePresenter;

public class MainContract {

    public interface MainPresenter extends BasePresenter{
        boolean isCitySelected();
        boolean isLoggedIn();
    }

}
