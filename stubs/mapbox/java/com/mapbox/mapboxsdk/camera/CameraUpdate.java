// Stand-in for the Mapbox SDK's CameraUpdate (the SDK is a renderer whose native core can't load
// here): computes the camera's next position from its current one.
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {

    CameraPosition getCameraPosition(CameraPosition current);
}
