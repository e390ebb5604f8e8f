/*
 * Latitude and longitude pair that travels in a Parcel and converts to and from the Mapbox LatLng.
 * Both Parcel directions use the order latitude, then longitude. No setters exist, so values are
 * fixed after construction.
 */
package com.dalvotix.vkurse.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Point implements Parcelable {

    private double latitude;
    private double longitude;

    /**
     * Latitude comes first; this is why MapRepository swaps the geocoder's "longitude latitude"
     * parts before calling it.
     */
    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Takes only latitude and longitude from the LatLng.
     */
    public Point(LatLng latLng){
        this.latitude = latLng.getLatitude();
        this.longitude = latLng.getLongitude();
    }

    protected Point(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng(){
        // Builds a new LatLng on every call; no instance is cached.
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: latitude, then longitude.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

}
