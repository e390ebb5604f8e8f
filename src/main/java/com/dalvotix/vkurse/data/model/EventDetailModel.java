/*
 * Parcelable detail record for one event, filled through its Builder and rebuilt from a Parcel
 * through CREATOR. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order. The selected flag is not written to the Parcel, so it is false after unparceling.
 * Only setMemberStatus and setSelected change a model once it is built.
 */
package com.dalvotix.vkurse.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvotix.vkurse.data.model.base.BaseEvent;

public class EventDetailModel extends BaseEvent implements Parcelable {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EventDetailModel> CREATOR = new Creator<EventDetailModel>() {
        @Override
        public EventDetailModel createFromParcel(Parcel source) {
            return new EventDetailModel(source);
        }

        @Override
        public EventDetailModel[] newArray(int size) {
            return new EventDetailModel[size];
        }
    };

    /**
     * Returned by getEventId as the implementation of BaseEvent's abstract accessor.
     */
    protected long id;
    protected String title;
    protected String address;
    protected String photo100;
    protected String photo50;
    protected String photo200;
    protected String status;
    protected String url;
    /**
     * In milliseconds when built by EventWrapper, which converts the API's seconds.
     */
    protected long startTime;
    protected String description;
    protected int memberStatus;
    /**
     * Defaults to false and is set only through setSelected.
     */
    protected boolean selected;


    /**
     * The read order must match writeToParcel exactly: id, title, address, photo100, photo50,
     * photo200, url, startTime, status, description, memberStatus.
     */
    protected EventDetailModel(Parcel source) {
        // readString gives back null for a string written as null, so unset text fields stay null
        // after the round trip.
        this.id = source.readLong();
        this.title = source.readString();
        this.address = source.readString();
        this.photo100 = source.readString();
        this.photo50 = source.readString();
        this.photo200 = source.readString();
        this.url = source.readString();
        this.startTime = source.readLong();
        this.status = source.readString();
        this.description = source.readString();
        this.memberStatus = source.readInt();
    }

    /**
     * Private, so instances come only from the Builder or from a Parcel.
     */
    private EventDetailModel(){}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPhoto50() {
        return photo50;
    }

    public String getPhoto200() {
        return photo200;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto100() {
        return photo100;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getEventId() {
        return id;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Moving any write without its matching read shifts every later field. For example,
        // swapping url and startTime would read a string's data as a long.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.photo100);
        dest.writeString(this.photo50);
        dest.writeString(this.photo200);
        dest.writeString(this.url);
        dest.writeLong(this.startTime);
        dest.writeString(this.status);
        dest.writeString(this.description);
        dest.writeInt(this.memberStatus);
    }

    public String getStatus() {
        return status;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        // Along with setSelected, the only way to change a model after build.
        this.memberStatus = memberStatus;
    }

    public String getAddress() {
        return address;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Writes straight into a single model. build hands back that same instance on every call, so a
     * setter called after build changes models that have already been returned.
     */
    public static class Builder {
        /**
         * Fields that are never set keep Java defaults: null strings and zero numbers.
         */
        private EventDetailModel model = new EventDetailModel();

        public Builder setId(long id){
            model.id = id;
            return this;
        }

        public Builder setTitle(String title){
            model.title = title;
            return this;
        }

        public Builder setAddress(String address){
            model.address = address;
            return this;
        }

        public Builder setStatus(String status){
            model.status = status;
            return this;
        }

        public Builder setUrl(String url){
            model.url = url;
            return this;
        }

        public Builder setStartTime(long startTime){
            model.startTime = startTime;
            return this;
        }

        public Builder setMemberStatus(int memberStatus){
            model.memberStatus = memberStatus;
            return this;
        }

        public Builder setDescription(String description){
            model.description = description;
            return this;
        }

        public Builder setPhoto100(String photo100){
            model.photo100 = photo100;
            return this;
        }

        public Builder setPhoto50(String photo50){
            model.photo50 = photo50;
            return this;
        }

        public Builder setPhoto200(String photo200){
            model.photo200 = photo200;
            return this;
        }

        public EventDetailModel build(){
            // Performs no checks; a missing id or title is not detected here.
            return model;
        }
    }
}
