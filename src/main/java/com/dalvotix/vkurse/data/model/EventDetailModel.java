package com.dalvotix.vkurse.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvotix.vkurse.data.model.base.BaseEvent;

/**
 * Event shown on the detail screen. It can only be created through the Builder or from a Parcel.
 */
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
     * writeToParcel and the Parcel constructor must list these fields in the same order. A
     * mismatch shifts every later field.
     */
    protected long id;
    protected String title;
    protected String description;
    protected String location;
    protected String dateText;
    protected String city;
    protected String imageUrl;
    protected String url;
    protected long startTime;
    protected String thumbnailUrl;
    protected int memberCount;
    /**
     * Defaults to false and is set only through setParticipating.
     */
    protected boolean participating;


    /**
     * The read order must match writeToParcel exactly: id, title, description, location, dateText,
     * city, url, startTime, imageUrl, thumbnailUrl, memberCount.
     */
    protected EventDetailModel(Parcel source) {
        this.id = source.readLong();
        this.title = source.readString();
        this.description = source.readString();
        this.location = source.readString();
        this.dateText = source.readString();
        this.city = source.readString();
        this.url = source.readString();
        this.startTime = source.readLong();
        this.imageUrl = source.readString();
        this.thumbnailUrl = source.readString();
        this.memberCount = source.readInt();
    }

    private EventDetailModel(){}

    public boolean isParticipating() {
        return participating;
    }

    public void setParticipating(boolean participating) {
        this.participating = participating;
    }

    public String getDateText() {
        return dateText;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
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
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.location);
        dest.writeString(this.dateText);
        dest.writeString(this.city);
        dest.writeString(this.url);
        dest.writeLong(this.startTime);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.memberCount);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Wraps one instance. Every build() returns that same object, so calling setters after build
     * changes models already handed out. Use a new Builder for each model.
     */
    public static class Builder {
        private EventDetailModel model = new EventDetailModel();

        public Builder setId(long id){
            model.id = id;
            return this;
        }

        public Builder setTitle(String title){
            model.title = title;
            return this;
        }

        public Builder setDescription(String description){
            model.description = description;
            return this;
        }

        public Builder setImageUrl(String imageUrl){
            model.imageUrl = imageUrl;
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

        public Builder setMemberCount(int memberCount){
            model.memberCount = memberCount;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl){
            model.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setLocation(String location){
            model.location = location;
            return this;
        }

        public Builder setDateText(String dateText){
            model.dateText = dateText;
            return this;
        }

        public Builder setCity(String city){
            model.city = city;
            return this;
        }

        public EventDetailModel build(){
            return model;
        }
    }
}
