/*
 * Position of a GeoObject, read as the single unparsed "pos" string.
 */
package com.dalvotix.vkurse.data.model.api.yandex_geocode;

import com.google.gson.annotations.SerializedName;

public class Point {

    @SerializedName("pos")
    private String pos;

    public String getPos() {
        return pos;
    }
}
