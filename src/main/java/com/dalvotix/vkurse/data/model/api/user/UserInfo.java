/*
 * Holds a user profile parsed by Gson: id, first and last name, two photo fields and domain.
 * Unlike Friend, it neither extends BaseUser nor overrides equals, so two instances compare by
 * identity.
 */
package com.dalvotix.vkurse.data.model.api.user;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

/**
 * Класс для хранения информации о пользователе
 */
public class UserInfo implements BaseResponse {

    /**
     * The id is an int here, while Friend keeps it as a long.
     */
    @SerializedName("id")
    private int userId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("photo_200")
    private String photo200;

    @SerializedName("photo_100")
    private String photo100;

    @SerializedName("domain")
    private String domain;

    public String getFirstName() {
        return firstName;
    }

    public int getUserId() {
        return userId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto100() {
        return photo100;
    }

    public String getPhoto200() {
        return photo200;
    }

    public String getDomain() {
        return domain;
    }
}
