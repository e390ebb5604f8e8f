/*
 * Nested "place" object of a detailed event; only its "address" string is read.
 */
package com.dalvotix.vkurse.data.model.api.event.detail;

import com.google.gson.annotations.SerializedName;

public class Place {

    @SerializedName("address")
    private String address;

    public String getAddress() {
        return address;
    }

}
