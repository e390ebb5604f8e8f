/*
 * Reads the reply to a join or leave request: isJoined is true only when the integer "response"
 * equals 1, and the "error" object is returned unchanged.
 */
package com.dalvotix.vkurse.data.model.api.event.JoinResponse;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;

/**
 * Класс ответа сервера при вступлении пользователя в мероприятие.
 */
public class JoinLeaveResponse implements BaseResponse {

    @SerializedName("response")
    private int joinStatus;

    @SerializedName("error")
    private Error error;

    public boolean isJoined() {
        return joinStatus == 1;
    }

    public Error getError() {
        return error;
    }
}
