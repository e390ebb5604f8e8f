/*
 * Changes the user's membership in an event through the API helper. Both calls pass the captcha
 * sid and key along unchanged with the request.
 */
package com.dalvotix.vkurse.data;

import com.dalvotix.vkurse.data.model.api.event.JoinResponse.JoinLeaveResponse;

import rx.Observable;

public class LeaveJoinRepository extends BaseRepository{

    public Observable<JoinLeaveResponse> setEventMembership(long eventId, int status, String captchaSid, String captchaKey){
        // The status value goes to the API helper as is; this class gives it no meaning and does
        // no check on it.
        return apiHelper.joinEvent(eventId, status, captchaSid, captchaKey);
    }

    /**
     * Sends a leave request. Unlike setEventMembership, it takes no status.
     */
    public Observable<JoinLeaveResponse> leaveEvent(long eventId, String captchaSid, String captchaKey){
        return apiHelper.leaveEvent(eventId, captchaSid, captchaKey);
    }

}
