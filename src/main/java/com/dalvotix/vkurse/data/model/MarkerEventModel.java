package com.dalvotix.vkurse.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvotix.vkurse.data.model.base.BaseEvent;

/**
 * Map marker for one event. Only id, location and count go into a Parcel; selected is always false
 * after unparceling.
 */
public class MarkerEventModel extends BaseEvent implements Parcelable {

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

    protected long id;
    protected int count;
    protected Point location;

    /**
     * UI selection state. It is not written to the Parcel.
     */
    protected boolean selected;

    /**
     * The read order must match writeToParcel: id, location, count.
     */
    protected MarkerEventModel(Parcel source) {
        this.id = source.readLong();
        this.location = source.readParcelable(Point.class.getClassLoader());
        this.count = source.readInt();
    }

    private MarkerEventModel(){}

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected(){
        return this.selected;
    }

    public int getCount() {

        return count;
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
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.count);
    }

    /**
     * Mutates one prototype. build() returns that same object each time, so reuse of a Builder
     * shares the instance.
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

        public Builder setCount(int count){
            prototype.count = count;
            return this;
        }

        public MarkerEventModel build(){
            return prototype;
        }
    }
}
