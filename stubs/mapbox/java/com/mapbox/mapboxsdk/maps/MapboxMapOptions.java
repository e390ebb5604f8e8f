// Stand-in for the Mapbox SDK's MapboxMapOptions (the SDK is a renderer whose native core can't
// load here): the builder calls the app makes; the plain map uses none of them.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.Drawable;

public class MapboxMapOptions {

    public MapboxMapOptions accessToken(String accessToken) {
        return this;
    }

    public MapboxMapOptions styleUrl(String styleUrl) {
        return this;
    }

    public MapboxMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions myLocationBackgroundDrawable(Drawable drawable) {
        return this;
    }

    public MapboxMapOptions myLocationForegroundDrawables(Drawable drawable, Drawable bearingDrawable) {
        return this;
    }
}
