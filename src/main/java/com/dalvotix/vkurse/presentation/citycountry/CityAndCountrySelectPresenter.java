/*
 * Connects the city and country screen to LoginRepository. Selections are saved at once, while
 * loads and searches run as RxJava streams on the io scheduler and deliver on the main thread to
 * the view's show methods. All running requests sit in one CompositeSubscription, so stop cancels
 * them together while the presenter still accepts new requests. isActive reports network
 * availability, not whether start was called.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import android.content.Context;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.LoginRepository;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CityAndCountrySelectPresenter
        implements CityAndCountrySelectContract.CityCountryPresenter {

    private LoginRepository repository;
    private CityAndCountrySelectContract.CityCountryView view;
    /**
     * Holds every load and search subscription; stop clears it without closing it, so later
     * requests can still be added.
     */
    private CompositeSubscription subscriptions;
    /**
     * Only the latest search, kept apart so the next search can drop it from the composite.
     */
    private Subscription searchSubscription;
    private Context context;

    public CityAndCountrySelectPresenter(Context context, CityAndCountrySelectContract.CityCountryView view) {
        this.context = context;
        this.view = view;
        repository = new LoginRepository();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Nothing to set up, since the constructor already creates the repository and the composite.
     */
    @Override
    public void start() {

    }

    @Override
    public void selectCity(City city) {
        // Saving reports failure by returning false, and the view then gets a preference error
        // message instead of an exception.
        if (!repository.saveCity(city)) {
            view.showLoadingError(context.getString(R.string.preference_error));
        }
    }

    @Override
    public void selectCountry(Country country) {
        if (!repository.saveCountry(country)) {
            view.showLoadingError(context.getString(R.string.preference_error));
        }
    }

    @Override
    public void searchCities(String searchQuery) {
        // Results replace the view's suggestions through showCities. Errors go to showError. A
        // search still running is dropped, so its late results can't replace the newer ones.
        subscriptions.remove(searchSubscription);
        searchSubscription = repository.searchCities(searchQuery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<City>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error ends this search's stream; the next query starts a fresh one.
                    @Override
                    public void onError(Throwable e) {
                        view.showError(e);
                    }

                    @Override
                    public void onNext(List<City> cities) {
                        view.showCities(cities);
                    }
                });
        subscriptions.add(searchSubscription);
    }

    @Override
    public void stop() {
        // Unsubscribes every running load and search so none of them calls the view afterwards;
        // the composite stays open for loads started later.
        subscriptions.clear();
    }

    @Override
    public boolean isActive() {
        // The activity uses this both before finishing and to decide whether an error means being
        // offline.
        return repository.isNetworkAvailable();
    }

    @Override
    public Country getSavedCountry() {
        return repository.getSelectedCountry();
    }

    @Override
    public void loadCountries() {
        // subscribeOn(io) keeps the request off the main thread; observeOn(mainThread) is needed
        // because showCountries touches views.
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
        // Shares showCities with searchCities, so whichever of a load and a search delivers last
        // decides the suggestions.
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

}
