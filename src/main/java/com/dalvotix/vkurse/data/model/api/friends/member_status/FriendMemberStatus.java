/*
 * Pairs a user id with a membership flag; isMember is true only when the "member" integer equals
 * 1, so 0 or a missing key gives false.
 */
package com.dalvotix.vkurse.data.model.api.friends.member_status;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

public class FriendMemberStatus implements BaseResponse {

    @SerializedName("member")
    private int member;

    @SerializedName("user_id")
    private long userId;

    public boolean isMember() {
        return member == 1;
    }

    public long getUserId() {
        return userId;
    }
}
