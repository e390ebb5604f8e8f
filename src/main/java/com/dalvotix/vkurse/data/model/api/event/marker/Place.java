/*
 * Coordinates of an event marker, kept as the strings parsed from "latitude" and "longitude"; no
 * numeric parsing happens here.
 */
package com.dalvotix.vkurse.data.model.api.event.marker;

import com.google.gson.annotations.SerializedName;

public class Place {

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
