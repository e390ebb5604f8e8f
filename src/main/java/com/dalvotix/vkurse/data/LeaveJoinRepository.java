package com.dalvotix.vkurse.data;

import com.dalvotix.vkurse.data.model.api.event.JoinResponse.JoinLeaveResponse;

import rx.Observable;

/**
 * Membership calls shared by the map and event detail repositories.
 */
public class LeaveJoinRepository extends BaseRepository{

    /**
     * Sends a join request. The status value is passed through unchanged.
     */
    public Observable<JoinLeaveResponse> setEventMembership(long eventId, int status, String accessToken, String userFields){
        return apiHelper.joinEvent(eventId, status, accessToken, userFields);
    }

    /**
     * Delegates to leaveEvent and, unlike setEventMembership, takes no status.
     */
    public Observable<JoinLeaveResponse> updateEventMembership(long eventId, String accessToken, String userFields){
        return apiHelper.leaveEvent(eventId, accessToken, userFields);
    }

}
