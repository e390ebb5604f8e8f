/*
 * Lightweight event model for map markers, made through its Builder or rebuilt from a Parcel. Its
 * location travels as a nested Point Parcelable. After build, only the member status and the
 * selected flag can change.
 */
package com.dalvotix.vkurse.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvotix.vkurse.data.model.base.BaseEvent;

/**
 * Map marker for one event. Only id, location and memberStatus go into a Parcel; selected is
 * always false after unparceling.
 */
public class MarkerEventModel extends BaseEvent implements Parcelable {

    /**
     * Android uses this to rebuild markers, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<MarkerEventModel> CREATOR = new Creator<MarkerEventModel>() {
        @Override
        public MarkerEventModel createFromParcel(Parcel source) {
            return new MarkerEventModel(source);
        }

        @Override
        public MarkerEventModel[] newArray(int size) {
            return new MarkerEventModel[size];
        }
    };

    /**
     * Returned by getEventId as the implementation of BaseEvent's accessor.
     */
    protected long id;
    protected int memberStatus;
    protected Point location;

    protected boolean selected;

    /**
     * The read order must match writeToParcel: id, location, memberStatus.
     */
    protected MarkerEventModel(Parcel source) {
        this.id = source.readLong();
        // Point's class loader lets readParcelable find Point.CREATOR; a location written as null
        // reads back as null.
        this.location = source.readParcelable(Point.class.getClassLoader());
        this.memberStatus = source.readInt();
    }

    /**
     * Private, so instances come only from the Builder or from a Parcel.
     */
    private MarkerEventModel(){}

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected(){
        return this.selected;
    }

    public int getMemberStatus() {

        return memberStatus;
    }

    public Point getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getEventId() {
        return this.id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Writes the location as a nested Parcelable and passes the caller's flags on to it.
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.memberStatus);
    }

    /**
     * build returns the prototype itself, so every build from one Builder yields the same object,
     * and later setter calls change it.
     */
    public static class Builder{
        private MarkerEventModel prototype = new MarkerEventModel();

        public Builder setId(long id){
            prototype.id = id;
            return this;
        }

        public Builder setLocation(Point location){
            prototype.location = location;
            return this;
        }

        public Builder setMemberStatus(int memberStatus){
            prototype.memberStatus = memberStatus;
            return this;
        }

        public MarkerEventModel build(){
            return prototype;
        }
    }
}
