package com.dalvotix.vkurse.data.model.api.country;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

/**
 * Класс страны из ответа сервера
 */
public class Country implements BaseResponse {

    @SerializedName("id")
    private int countId;

    @SerializedName("title")
    private String title;

    public Country(int countId, String title) {
        this.countId = countId;
        this.title = title;
    }

    public int getCountId() {
        return countId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Two countries are equal when their ids match, and titles are not compared. Any other object
     * falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Country) {
            return ((Country)obj).getCountId() == getCountId();
        } else return super.equals(obj);
    }
}
