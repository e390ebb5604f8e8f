/*
 * Pairs the view and presenter interfaces of the settings screen: the presenter loads countries,
 * cities, search results and the current user, saves the chosen city or country, and reports each
 * outcome through the view's callbacks.
 */
package com.dalvotix.vkurse.presentation.settings;

import com.dalvotix.vkurse.base.BasePresenter;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.List;

public class SettingsContract {

	public interface SettingsView {

		void showUser(UserModel userModel);

		void showCountries(List<Country> countries);

		void showCities(List<City> cities);

		void showSearchResults(List<City> results);

		/**
		 * The presenter passes 1 for a city and 0 for a country, in both showSaved and
		 * showSaveError.
		 */
		void showSaved(int cityOrCountry);

		void showSaveError(int cityOrCountry);

		void showError(Throwable throwable);

		void onNotLoggedIn();

		void onLogoutSuccess();
	}

	public interface SettingsPresenter extends BasePresenter {

		void loadCountries();

		void loadCities();

		void logout();

		void saveCity(City city);

		void saveCountry(Country country);

		void searchCities(String query);

		City getSavedCity();

		Country getSavedCountry();

		void loadUserInfo();

	}
}
