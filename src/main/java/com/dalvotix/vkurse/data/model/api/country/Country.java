/*
 * Holds a country, either parsed by Gson from the "id" and "title" keys or built directly through
 * the constructor.
 */
package com.dalvotix.vkurse.data.model.api.country;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

/**
 * Класс страны из ответа сервера
 */
public class Country implements BaseResponse {

    @SerializedName("id")
    private int countryId;

    @SerializedName("title")
    private String title;

    public Country(int countryId, String title) {
        this.countryId = countryId;
        this.title = title;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        // Two countries are equal when their ids match, whatever their titles; any other object
        // falls back to Object's identity comparison.
        if(obj instanceof Country) {
            return ((Country)obj).getCountryId() == getCountryId();
        } else return super.equals(obj);
    }
}
