package com.dalvotix.vkurse.presentation.eventdetail;

import com.vk.sdk.api.VKRequest;

/**
 * Request with no work of its own. Its overridden cancel() only calls the cancel callback, so that
 * callback must not be null.
 */
public class VKEmptyRequest extends VKRequest {

    private final CancelRequestCallback cancelCallback;

    public VKEmptyRequest(String method, CancelRequestCallback callback) {
        super(method);
        this.cancelCallback = callback;
    }

    @Override
    public void cancel() {
        cancelCallback.onCancel();
    }

    public interface CancelRequestCallback {
        void onCancel();
    }
}
