// Stand-in for the Mapbox SDK's Marker (the SDK is a renderer whose native core can't load here):
// a position and an icon, set through the MarkerOptions that holds it.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    LatLng position;
    Icon icon;

    public LatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }
}
