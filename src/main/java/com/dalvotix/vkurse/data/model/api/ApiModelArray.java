/*
 * Gson wrapper for a reply whose "response" is a JSON array; hasResponses is false when it is
 * absent or empty.
 */
package com.dalvotix.vkurse.data.model.api;

import com.google.gson.annotations.SerializedName;

public class ApiModelArray<T extends BaseResponse> {

    @SerializedName("response")
    private T[] responses;

    public T[] getResponses() {
        return responses;
    }

    public boolean hasResponses() {
        return responses != null && responses.length > 0;
    }
}
