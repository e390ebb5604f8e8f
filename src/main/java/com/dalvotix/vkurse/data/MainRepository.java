/*
 * Treats a location as selected only when both a city and a country are saved; if either is
 * missing, the result is false.
 */
package com.dalvotix.vkurse.data;

public class MainRepository extends BaseRepository{
    public boolean isLocationSelected(){
        return preferenceHelper.getSavedCity() != null
                && preferenceHelper.getSavedCountry() != null;
    }
}
