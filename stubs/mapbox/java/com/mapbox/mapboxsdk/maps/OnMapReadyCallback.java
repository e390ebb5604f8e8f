// Stand-in for the Mapbox SDK's OnMapReadyCallback (the SDK is a renderer whose native core can't
// load here): told when the map is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
