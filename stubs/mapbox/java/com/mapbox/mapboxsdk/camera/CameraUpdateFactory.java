// Stand-in for the Mapbox SDK's CameraUpdateFactory (the SDK is a renderer whose native core can't
// load here): makes the camera updates the app uses.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return current -> position;
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return current -> new CameraPosition.Builder().target(latLng).zoom(current.zoom).build();
    }

    public static CameraUpdate zoomTo(double zoom) {
        return current -> new CameraPosition.Builder().target(current.target).zoom(zoom).build();
    }

    public static CameraUpdate zoomIn() {
        return current -> zoomTo(current.zoom + 1).getCameraPosition(current);
    }

    public static CameraUpdate zoomOut() {
        return current -> zoomTo(current.zoom - 1).getCameraPosition(current);
    }
}
