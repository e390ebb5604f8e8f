/*
 * Holds one city as the server's JSON names it (id, title, area, region), for Gson to fill or for
 * code to build through the constructor. Callers only read it through the getters, and equality
 * goes by id alone.
 */
package com.dalvotix.vkurse.data.model.api.city;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

/**
 * Город из ответа сервера
 */
public class City implements BaseResponse {

    @SerializedName("id")
    private int cityId;

    @SerializedName("title")
    private String name;

    @SerializedName("area")
    private String area;

    @SerializedName("region")
    private String region;

    public City(int cityId, String name, String area, String region) {
        this.cityId = cityId;
        this.name = name;
        this.area = area;
        this.region = region;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Two cities are equal when their ids match, as countries are.
     */
    @Override
    public boolean equals(Object obj) {
        // A City built with blank texts still equals a loaded one with the same id: new City(3,
        // "", "", "") equals the saved Мытищи with id 3. Anything that is not a City, null
        // included, falls back to Object identity.
        if(obj instanceof City) {
            return ((City)obj).getCityId() == getCityId();
        } else return super.equals(obj);
    }
}
