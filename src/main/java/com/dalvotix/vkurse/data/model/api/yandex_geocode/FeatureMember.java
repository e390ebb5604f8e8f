/*
 * One element of GeoObjectCollection's featureMember array, holding its "GeoObject" entry.
 */
package com.dalvotix.vkurse.data.model.api.yandex_geocode;

import com.google.gson.annotations.SerializedName;

public class FeatureMember {

    @SerializedName("GeoObject")
    private GeoObject geoObject;

    public GeoObject getGeoObject() {
        return geoObject;
    }
}
