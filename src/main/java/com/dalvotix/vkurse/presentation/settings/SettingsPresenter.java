/*
 * Handles settings actions by calling a SettingsRepository it creates itself and passing each
 * outcome to the view. Every asynchronous load runs on the IO scheduler, delivers on the Android
 * main thread and routes errors to showError. Each of those subscriptions joins one shared
 * CompositeSubscription that stop() clears. Saves, getters and logout run synchronously on the
 * calling thread.
 */
package com.dalvotix.vkurse.presentation.settings;

import com.dalvotix.vkurse.data.SettingsRepository;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.vk.sdk.VKSdk;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsPresenter implements SettingsContract.SettingsPresenter {

	private SettingsContract.SettingsView view;
	private SettingsRepository repository;
	/**
	 * Holds every pending load; clear() in stop() unsubscribes them but keeps the composite
	 * usable, so loads started after a later start() are still tracked.
	 */
	private CompositeSubscription subscriptions;

	public SettingsPresenter(SettingsContract.SettingsView view) {
		this.view = view;
		repository = new SettingsRepository();
		subscriptions = new CompositeSubscription();
	}

	@Override
	public void start() {
	}

	@Override
	public void saveCity(City city) {
		// 1 marks the city setting
		if (repository.saveCity(city)) view.showSaved(1);
		else view.showSaveError(1);
	}

	@Override
	public void saveCountry(Country country) {
		// 0 marks the country setting
		if (repository.saveCountry(country)) view.showSaved(0);
		else view.showSaveError(0);
	}

	@Override
	public void searchCities(String query) {
		Subscription subscription = repository.searchCities(query)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<City>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						view.showError(e);
					}

					@Override
					public void onNext(List<City> cities) {
						view.showSearchResults(cities);
					}
				});

		// Earlier searches are not cancelled here: each call adds its own subscription, and all of
		// them stay live until they finish or stop() runs.
		subscriptions.add(subscription);
	}

	@Override
	public void stop() {
		subscriptions.clear();
	}

	@Override
	public boolean isActive() {
		// Reports the repository's login state, not whether the presenter has been started.
		return repository.isLoggedIn();
	}

	@Override
	public Country getSavedCountry() {
		return repository.getSavedCountry();
	}

	@Override
	public City getSavedCity() {
		return repository.getSavedCity();
	}

	@Override
	public void loadCountries() {
		Subscription subscription = repository.loadCountries()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<Country>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						view.showError(e);
					}

					@Override
					public void onNext(List<Country> countries) {
						view.showCountries(countries);
					}
				});

		subscriptions.add(subscription);
	}

	@Override
	public void loadCities() {
		Subscription subscription = repository.loadCities()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<City>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						view.showError(e);
					}

					@Override
					public void onNext(List<City> cities) {
						view.showCities(cities);
					}
				});

		subscriptions.add(subscription);
	}

	@Override
	public void logout() {
		// isActive() is read after repository.logout() returns true, so the SDK logout runs only
		// if the repository still reports a login at that point.
		if (repository.logout()) {
			if(isActive())
				VKSdk.logout();
			// Reached whenever the repository logout succeeds, whether or not the SDK logout ran.
			view.onLogoutSuccess();
		}
		else
			view.onNotLoggedIn();
	}

	@Override
	public void loadUserInfo() {
		// Each onNext shows one UserModel; a stream that completes without items calls neither
		// showUser nor showError.
		Subscription subscription = repository.loadCurrentUser()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserModel>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						view.showError(e);
					}

					@Override
					public void onNext(UserModel userModel) {
						view.showUser(userModel);
					}
				});

		subscriptions.add(subscription);
	}
}
