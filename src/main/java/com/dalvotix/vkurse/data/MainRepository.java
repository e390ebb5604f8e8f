package com.dalvotix.vkurse.data;

import org.apache.commons.lang3.StringUtils;

public class MainRepository extends BaseRepository{
    public boolean isLoggedIn() {
        return StringUtils.isNotEmpty(preferenceHelper.getAccessToken());
    }

    /**
     * Both city and country must be stored. Either one alone counts as not selected.
     */
    public boolean isLocationSelected(){
        return preferenceHelper.getSavedCity() != null
                && preferenceHelper.getSavedCountry() != null;
    }
}
