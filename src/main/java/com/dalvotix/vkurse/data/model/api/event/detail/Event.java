/*
 * Holds full event details parsed by Gson from the JSON keys named on each field, including a
 * nested Place that carries only an address. Equality and hashing come from BaseEvent, which
 * compares getEventId, so an Event and an EventMarker with the same id count as equal.
 */
package com.dalvotix.vkurse.data.model.api.event.detail;

import com.google.gson.annotations.SerializedName;
import com.dalvotix.vkurse.data.model.api.BaseResponse;
import com.dalvotix.vkurse.data.model.base.BaseEvent;

/**
 * Класс, инкапсулирующий информацию по мероприятию
 */

public class Event extends BaseEvent implements BaseResponse {

    @SerializedName("id")
    protected long eventId;

    @SerializedName("member_status")
    protected int memberStatus;

    @SerializedName("name")
    protected String name;

    @SerializedName("description")
    protected String description;

    @SerializedName("status")
    protected String status;

    @SerializedName("screen_name")
    protected String screenName;

    /**
     * "start_date" is kept as a raw long; no unit conversion or formatting happens here.
     */
    @SerializedName("start_date")
    protected long startDate;

    @SerializedName("place")
    protected Place place;

    /**
     * The three photo fields are stored as separate strings, and nothing in this class picks
     * between them.
     */
    @SerializedName("photo_50")
    protected String photo50;

    @SerializedName("photo_100")
    protected String photo100;

    @SerializedName("photo_200")
    protected String photo200;

    public String getPhoto200() {
        return photo200;
    }

    public Place getPlace() {
        return place;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Supplies the id that BaseEvent's equals and hashCode read, taken from the "id" key.
     */
    @Override
    public long getEventId() {
        return eventId;
    }

    public String getDescription() {
        return description;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public String getPhoto100() {
        return photo100;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPhoto50() {
        return photo50;
    }
}
