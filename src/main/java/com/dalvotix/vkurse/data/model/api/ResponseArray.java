package com.dalvotix.vkurse.data.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Класс - обёртка ответов сервера, в которых ответ лежит в виде массива в поле items
 */

public class ResponseArray<T extends BaseResponse> implements BaseResponse {

    @SerializedName("items")
    private T[] items;

    public T[] getItems() {
        return items;
    }

    /**
     * True only when items is present and non-empty; a missing items field leaves it null.
     */
    public boolean hasItems() {
        return items != null && items.length > 0;
    }
}
