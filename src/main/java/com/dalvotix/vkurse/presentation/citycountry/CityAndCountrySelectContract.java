/*
 * Pairs the two sides of the city and country screen: the presenter takes selections, searches and
 * load requests, and the view receives the resulting countries, cities and errors. Loads are
 * started on the presenter and answered later through the view's show methods.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import com.dalvotix.vkurse.base.BasePresenter;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.List;

public class CityAndCountrySelectContract {

    public interface CityCountryPresenter extends BasePresenter {
        void selectCity(City city);
        void selectCountry(Country country);
        void searchCities(String query);
        Country getSavedCountry();
        void loadCountries();
        void loadCities();
    }

    public interface CityCountryView {
        void showLoadingError(String msg);
        void showError(Throwable e);
        void showCountries(List<Country> countries);
        void showCities(List<City> cities);
    }
}
