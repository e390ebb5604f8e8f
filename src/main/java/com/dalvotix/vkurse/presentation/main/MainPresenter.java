/*
 * Answers MainActivity's gate checks by passing each one to a MainRepository it creates. isActive
 * returns the repository's network availability, and start and stop do nothing.
 */
package com.dalvotix.vkurse.presentation.main;

import com.dalvotix.vkurse.data.MainRepository;

public class MainPresenter implements MainContract.MainPresenter {

    private MainRepository repository;

    public MainPresenter() {
        repository = new MainRepository();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public  boolean isActive() {
        return repository.isNetworkAvailable();
    }

    @Override
    public boolean isCitySelected() {
        return repository.isLocationSelected();
    }

    @Override
    public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }
}
