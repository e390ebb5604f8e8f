/*
 * Backs login and location choice. It stores the token, country and city in preferences and loads
 * country and city lists from the API. The city calls read the saved country, so saveCountry must
 * have succeeded before loadCities or searchCities is used.
 */
package com.dalvotix.vkurse.data;

import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.List;

import rx.Observable;

public class LoginRepository extends BaseRepository{

    public boolean saveToken(String token){
        // Returns the preference helper's result, which tells the caller whether the save
        // succeeded.
        return preferenceHelper.saveAccessToken(token);
    }

    public boolean saveCountry(Country country){
        return preferenceHelper.saveCountry(country);
    }

    public boolean saveCity(City city){
        return preferenceHelper.saveCity(city);
    }

    public Country getSelectedCountry(){
        return preferenceHelper.getSavedCountry();
    }

    public Observable<List<Country>> loadCountries(){
        return apiHelper.getCountries();
    }

    public Observable<List<City>> loadCities(){
        Country country = preferenceHelper.getSavedCountry();
        // Throws at call time rather than through the Observable, so the caller sees the error
        // directly instead of in onError.
        if(country == null) throw new IllegalStateException("Country is not chosen");
        return apiHelper.getCities(country.getCountryId());
    }

    public Observable<List<City>> searchCities(String query){
        Country country = preferenceHelper.getSavedCountry();
        // Same rule as loadCities: the query is always searched within the saved country, and with
        // no saved country the call throws.
        if(country == null) throw new IllegalStateException("Country is not chosen");
        return apiHelper.searchCities(country.getCountryId(), query);
    }
}
