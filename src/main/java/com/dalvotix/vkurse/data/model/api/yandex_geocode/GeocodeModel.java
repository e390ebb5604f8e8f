/*
 * Root of a geocode reply, walked as GeoObjectCollection, FeatureMember, GeoObject, then
 * MetaDataProperty or Point for the kind or position.
 */
package com.dalvotix.vkurse.data.model.api.yandex_geocode;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

public class GeocodeModel implements BaseResponse {

    @SerializedName("GeoObjectCollection")
    private GeoObjectCollection geoObjectCollection;

    public GeoObjectCollection getGeoObjectCollection() {
        return geoObjectCollection;
    }
}
