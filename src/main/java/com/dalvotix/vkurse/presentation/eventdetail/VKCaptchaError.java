/*
 * A VKError that carries a captcha, routing the user's answer to a CaptchaListener instead of to a
 * real request.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import com.vk.sdk.api.VKError;

class VKCaptchaError extends VKError {

    private final CaptchaListener captchaListener;

    VKCaptchaError(int errorCode, CaptchaListener captchaListener) {
        super(errorCode);
        this.captchaListener = captchaListener;
        // Cancelling this request calls the listener's onCancel, because VKEmptyRequest.cancel
        // only forwards to its callback.
        this.request = new VKEmptyRequest("", captchaListener);
    }

    @Override
    public void answerCaptcha(String captchaAnswer) {
        captchaListener.onCaptchaEntered(captchaAnswer);
    }


    interface CaptchaListener extends VKEmptyRequest.CancelRequestCallback {
        void onCaptchaEntered(String captchaKey);
    }
}
