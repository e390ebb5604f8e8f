/*
 * Backs the settings screen. It offers the same location reads, writes and city lookups as
 * LoginRepository, plus loading the current user and logging out. Saved state lives in the
 * preference helper, and network calls go through the API helper.
 */
package com.dalvotix.vkurse.data;

import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.List;

import rx.Observable;

public class SettingsRepository extends BaseRepository {
    public City getSavedCity(){
        return preferenceHelper.getSavedCity();
    }

    public Country getSavedCountry() {
        return preferenceHelper.getSavedCountry();
    }

    public boolean logout(){
        // Returns the preference helper's result from clearing the session.
        return preferenceHelper.clearSession();
    }

    public Observable<UserModel> loadCurrentUser(){
        return apiHelper.getCurrentUser();
    }

    public Observable<List<Country>> loadCountries(){
        return apiHelper.getCountries();
    }

    public Observable<List<City>> loadCities(){
        // Throws at call time when no country is saved. The country id then comes from a second
        // read of preferences.
        if(preferenceHelper.getSavedCountry() == null) throw new IllegalStateException("Country is not chosen");
        return apiHelper.getCities(preferenceHelper.getSavedCountry().getCountryId());
    }

    public Observable<List<City>> searchCities(String query){
        if(preferenceHelper.getSavedCountry() == null) throw new IllegalStateException("Country is not chosen");
        // Like loadCities, the search is limited to the saved country, and the call throws when
        // there is none.
        return apiHelper.searchCities(preferenceHelper.getSavedCountry().getCountryId(), query);
    }

    public boolean saveCountry(Country country){
        return preferenceHelper.saveCountry(country);
    }

    public boolean saveCity(City city){
        return preferenceHelper.saveCity(city);
    }

}
