/*
 * Reads the "items" key as a plain long array of friend ids; it stays null when the key is absent.
 */
package com.dalvotix.vkurse.data.model.api.friends.ids;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

/**
 * Класс, инкапсулирующий ответ со списком id друзей
 */
public class FriendsIdsResponse implements BaseResponse {

    @SerializedName("items")
    private long[] items;

    public long[] getItems() {
        return items;
    }
}
