/*
 * Stores the access token and the chosen country and city in default SharedPreferences, with the
 * token also cached in memory. An id of -1 marks an unset country or city, and the getters return
 * null for it.
 */
package com.dalvotix.vkurse.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import org.apache.commons.lang3.StringUtils;

public class PreferenceHelper {

	private String accessTokenCache;

	private SharedPreferences preferences;

	public PreferenceHelper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getAccessToken() {
		// A null or empty cache triggers a reread, so an empty stored token is read from storage
		// on every call.
		if(StringUtils.isEmpty(accessTokenCache)) {
			accessTokenCache = preferences.getString("access_token", "");
		}
		return accessTokenCache;
	}

	public boolean saveAccessToken(String token) {
		accessTokenCache = token;
		// The cache is set before commit, so it holds the new token even if the synchronous commit
		// reports failure.
		return preferences.edit().putString("access_token", accessTokenCache).commit();
	}

	public boolean saveCountry(Country country) {
		// Any country save, including null, first clears the saved city through a separate commit,
		// so getSavedCity returns null afterwards if that commit succeeds.
		saveCity(null);
		return (country != null ?
				preferences.edit().putInt("country_id", country.getCountryId()).putString(
				"country_name", country.getTitle()) :
				preferences.edit().putInt("country_id", -1).putString("country_name", "")).commit();
	}

	public boolean saveCity(City city) {
		return (city != null ?
				preferences.edit().putInt("city_id", city.getCityId()).putString("city_name", city.getName()).putString(
				"city_area", city.getArea()).putString("city_region", city.getRegion()) :
				preferences.edit().putInt("city_id", -1).putString("city_name", "").putString("city_area", "").putString("city_region", "")).commit();
	}

	public City getSavedCity() {
		if(preferences.getInt("city_id", -1) != -1)
			return new City(preferences.getInt("city_id", -1), preferences.getString("city_name", ""), preferences.getString("city_area", ""), preferences.getString("city_region", ""));
		else return null;
	}

	public Country getSavedCountry() {
		if(preferences.getInt("country_id", -1) != -1)
			return new Country(preferences.getInt("country_id", -1), preferences.getString("country_name", ""));
		else return null;
	}

	public boolean clearSession() {
		//wipe access token and city settings
		boolean result =
				preferences.edit()
						.putString("access_token", "")
						.putInt("city_id", -1)
						.putString("city_name", "")
						.putInt("country_id", -1)
						.putString("country_name", "")
						.putBoolean("my_events", false)
						.putBoolean("friends_event", false)
						.commit();
		// Keeping the cache on failure leaves the old token in use; after success, the next
		// getAccessToken rereads the stored empty string.
		if(result) accessTokenCache = null;
		return result;
	}

}
