// Stand-in for the Mapbox SDK's MarkerOptions (the SDK is a renderer whose native core can't load
// here): builds the Marker it holds, so later icon changes reach that Marker.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    private final Marker marker = new Marker();

    public MarkerOptions position(LatLng position) {
        marker.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        marker.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return marker.position;
    }

    public Marker getMarker() {
        return marker;
    }
}
