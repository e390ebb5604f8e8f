/*
 * Lighter event record holding only an id, a coordinate-only place and a member status. Because
 * BaseEvent compares ids, it equals an Event with the same id.
 */
package com.dalvotix.vkurse.data.model.api.event.marker;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;
import com.dalvotix.vkurse.data.model.base.BaseEvent;

public class EventMarker extends BaseEvent implements BaseResponse {

    @SerializedName("id")
    protected long eventId;

    @SerializedName("place")
    protected Place place;

    @SerializedName("member_status")
    protected int memberStatus;

    public Place getPlace() {
        return place;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    @Override
    public long getEventId() {
        return eventId;
    }
}
