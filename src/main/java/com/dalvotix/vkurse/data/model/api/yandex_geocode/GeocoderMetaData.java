/*
 * Innermost metadata node of a GeoObject, exposing only the "kind" string.
 */
package com.dalvotix.vkurse.data.model.api.yandex_geocode;

import com.google.gson.annotations.SerializedName;

public class GeocoderMetaData{

    @SerializedName("kind")
    private String kind;

    public String getKind() {
        return kind;
    }
}
