/*
 * Gson wrapper for a JSON reply whose payload sits under "response"; hasData is false when the
 * payload is missing or is a ResponseArray without items.
 */
package com.dalvotix.vkurse.data.model.api;

import com.google.gson.annotations.SerializedName;

public class ApiModel<T extends BaseResponse> {

    @SerializedName("response")
    private T response;

    public boolean hasData() {
        if(response == null) {
            return false;
        } else if (response instanceof ResponseArray) {
            return ((ResponseArray) response).hasItems();
        } else {
            return true;
        }
    }

    public T getResponse() {
        return response;
    }
}
