/*
 * Holds the error part of the server's reply to joining or leaving an event. Gson fills the
 * numeric code and, when the reply carries them, the captcha session id and image address, which
 * callers read through getters.
 */
package com.dalvotix.vkurse.data.model.api.event.JoinResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Ошибка в ответе сервера на вступление или выход из мероприятия.
 */
public class Error {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("captcha_sid")
    private String captchaSid;

    @SerializedName("captcha_img")
    private String captchaImg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getCaptchaSid() {
        return captchaSid;
    }

    public String getCaptchaImg() {
        return captchaImg;
    }
}
