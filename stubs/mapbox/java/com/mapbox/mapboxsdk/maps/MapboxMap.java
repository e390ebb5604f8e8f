// Stand-in for the Mapbox SDK's MapboxMap (the SDK is a renderer whose native core can't load
// here): keeps the camera, and shows each marker as an ImageView (tagged with its Marker) placed
// around the camera target.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the camera in a field and shows each added marker as an ImageView in the fragment's
 * FrameLayout, placed around the camera target, so every camera change redraws all markers.
 */
public class MapboxMap {

    final FrameLayout view;
    private final Map<Marker, ImageView> markerViews = new LinkedHashMap<>();
    private CameraPosition cameraPosition =
            new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private double minZoom = 0;
    private double maxZoom = 20;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener = marker -> false;

    MapboxMap(FrameLayout view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void animateCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(cameraPosition);
        LatLng target = new LatLng(Math.max(-90, Math.min(90, next.target.getLatitude())),
                Math.max(-180, Math.min(180, next.target.getLongitude())));
        cameraPosition = new CameraPosition.Builder().target(target)
                .zoom(Math.max(minZoom, Math.min(maxZoom, next.zoom))).build();
        for (Marker marker : markerViews.keySet()) {
            draw(marker);
        }
    }

    /**
     * The duration is ignored and the camera jumps at once, unlike the Mapbox SDK, which animates
     * over durationMs.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update);
    }

    public void setMinZoom(double minZoom) {
        this.minZoom = minZoom;
        animateCamera(current -> current);
    }

    public void setMaxZoom(double maxZoom) {
        this.maxZoom = maxZoom;
        animateCamera(current -> current);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager =
                (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public List<Marker> addMarkers(List<MarkerOptions> options) {
        List<Marker> markers = new ArrayList<>();
        for (MarkerOptions option : options) {
            Marker marker = option.getMarker();
            ImageView markerView = new ImageView(view.getContext());
            markerView.setTag(marker);
            markerView.setOnClickListener(v -> markerClickListener.onMarkerClick(marker));
            view.addView(markerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            markerViews.put(marker, markerView);
            draw(marker);
            markers.add(marker);
        }
        return markers;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markerViews.keySet());
    }

    // A marker not added yet has no view; addMarkers draws it later.
    public void updateMarker(Marker marker) {
        if (markerViews.containsKey(marker)) {
            draw(marker);
        }
    }

    public void clear() {
        view.removeAllViews();
        markerViews.clear();
    }

    // Places the marker by a flat projection: 256 * 2^zoom pixels span 360 degrees.
    private void draw(Marker marker) {
        ImageView markerView = markerViews.get(marker);
        markerView.setImageBitmap(marker.getIcon().getBitmap());
        // Latitude maps linearly here, unlike the Web Mercator projection the Mapbox SDK renders
        // with.
        double scale = 256 * Math.pow(2, cameraPosition.zoom) / 360;
        markerView.setTranslationX((float) ((marker.getPosition().getLongitude()
                - cameraPosition.target.getLongitude()) * scale));
        markerView.setTranslationY((float) ((cameraPosition.target.getLatitude()
                - marker.getPosition().getLatitude()) * scale));
    }
}
