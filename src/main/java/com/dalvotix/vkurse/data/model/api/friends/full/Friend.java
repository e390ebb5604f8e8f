/*
 * Holds a friend record parsed by Gson from id, names, two photo fields and domain. Identity comes
 * from BaseUser: two Friend objects are equal, and hash alike, when getUserId returns the same
 * long.
 */
package com.dalvotix.vkurse.data.model.api.friends.full;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;
import com.dalvotix.vkurse.data.model.base.BaseUser;

/**
 * Класс друга пользователя
 */

public class Friend extends BaseUser implements BaseResponse {

    @SerializedName("id")
    protected long userId;

    @SerializedName("first_name")
    protected String firstName;

    @SerializedName("last_name")
    protected String lastName;

    @SerializedName("photo_50")
    protected String photo50;

    @SerializedName("photo_100")
    protected String photo100;

    @SerializedName("domain")
    protected String domain;

    /**
     * This override supplies the id that BaseUser's equals and hashCode read; if the "id" key is
     * missing it stays 0.
     */
    @Override
    public long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto100() {
        return photo100;
    }

    public String getPhoto50() {
        return photo50;
    }

    public String getDomain() {
        return domain;
    }
}
