/*
 * Draws the city's events as map markers and drives the presenter's loads. onCreate creates the
 * presenter, onCreateView binds the views and requests the map asynchronously, and onMapReady sets
 * zoom limits and marker taps before starting loadEvents. Batches arrive in showEvents and
 * completion arrives in onEventsLoaded, which starts the update phase; updateEvents then redraws
 * the icons of changed events. The camera target from showTargetPoint or showNoTarget may come
 * before or after the map and the events, so point and centerOnFirstMarker hold it until the
 * camera can move. The four marker lookups stay null until the first batch, and reload and
 * resetMap restart loads based on the state flags.
 */
package com.dalvotix.vkurse.presentation.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.MapRepository;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.Point;
import com.dalvotix.vkurse.presentation.eventdetail.EventDetailFragment;
import com.dalvotix.vkurse.presentation.eventlistsheet.EventListFragment;
import com.dalvotix.vkurse.util.DialogHelper;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Events that share a position share one marker. A position with more than one event shows the
 * multiple-marker icon, and tapping it opens a list instead of the detail.
 */
public class MapboxFragment extends Fragment implements MapContract.MapView, OnMapReadyCallback {

    /**
     * Durations are in milliseconds. They are cast to int when passed to animateCamera.
     */
    private static final long CAMERA_ANIMATION_DURATION = TimeUnit.SECONDS.toMillis(5);
    private static final long TARGET_ANIMATION_DURATION = TimeUnit.SECONDS.toMillis(2);
    private static final long NO_EVENTS_FADE_DURATION = TimeUnit.SECONDS.toMillis(1);
    /**
     * Converting milliseconds to milliseconds changes nothing, so this is 200 ms.
     */
    private static final long FADE_DURATION = TimeUnit.MILLISECONDS.toMillis(200);

    @BindView(R.id.loading_view)
    ViewGroup loadingViewGroup;
    @BindView(R.id.map_view_group)
    ViewGroup mapViewGroup;
    @BindView(R.id.progress_horiz)
    ProgressBar loadingProgressBar;
    @BindView(R.id.no_events_screen)
    ViewGroup noEventsViewGroup;
    @BindView(R.id.bottom_sheet_event)
    View eventBottomSheetView;
    @BindView(R.id.bottom_sheet_event_list)
    View eventListBottomSheetView;
    private BottomSheetBehavior<View> eventSheetBehavior;
    private BottomSheetBehavior<View> eventListSheetBehavior;

    private MapContract.MapPresenter presenter;
    private MapboxMap mapboxMap;
    private ActionBar actionBar;
    private AppCompatActivity activity;
    private Point point;

    /**
     * Holds one entry per distinct position, in arrival order. Index 0 is the marker used when the
     * camera must center on the first marker.
     */
    private List<MarkerOptions> markerOptions;
    /**
     * Keyed only by the id of the first event at each position. Later events at a shared position
     * have no entry here.
     */
    private LongSparseArray<MarkerOptions> markerOptionsById;
    /**
     * Merging depends on LatLng equality, so two events share a marker only when their converted
     * coordinates are equal.
     */
    private HashMap<LatLng, List<MarkerEventModel>> eventsByPosition;
    /**
     * Holds every loaded event, including those that share a marker. updateEvents finds events by
     * id through this map.
     */
    private LongSparseArray<MarkerEventModel> eventsById;

    /**
     * reloadPending is set when the network drops and read by reload. loadingEvents is true from
     * the start of loadEvents until the first batch completes or updates arrive. updatePending
     * runs from the start of loadUpdatedEvents to onEventsUpdated. centerOnFirstMarker means
     * there is no city target, so the camera follows the first marker.
     */
    private boolean reloadPending;
    private boolean loadingEvents;
    private boolean updatePending;
    private boolean centerOnFirstMarker;

    /**
     * The zoom is fixed at 9, the same value as the minimum zoom set in onMapReady, so every
     * centering move shows the widest allowed view.
     */
    private void moveCamera(LatLng location, long duration) {
        CameraPosition position = new CameraPosition.Builder()
                .target(location)
                .zoom(9)
                .build();
        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), (int) duration);
    }

    /**
     * Called from updateEvents and, as a callback, from the detail fragment. It asks the presenter
     * for an icon matching the event's current state.
     */
    private void refreshMarker(MarkerEventModel event) {
        // Shared positions keep the multiple-marker icon, and their later events have no entry in
        // markerOptionsById, so only single-event positions are refreshed.
        if (eventsByPosition.get(event.getLocation().toLatLng()).size() == 1) {
            MarkerOptions options = markerOptionsById.get(event.getEventId());
            options.icon(presenter.getMarkerIcon(event));
            // The options object is the one the marker was added from, and the new icon is set on
            // it before updateMarker redraws the marker.
            mapboxMap.updateMarker(options.getMarker());
        }
    }

    /**
     * detail may be null; marker taps pass null. When offline, the dialog button retries the open
     * only if the network has returned by then.
     */
    private void showEventDetail(MarkerEventModel event, EventDetailModel detail) {
        if (eventSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            eventSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (presenter.isActive()) {
            openEventDetail(event, detail);
        } else {
            DialogHelper.showConnectionError(getActivity(),
                    (dialog, which) -> {
                        if (presenter.isActive()) {
                            openEventDetail(event, detail);
                        }
                    });
        }
    }

    private void openEventDetail(MarkerEventModel event, EventDetailModel detail) {
        EventDetailFragment detailFragment =
                EventDetailFragment.newInstance(event, this::refreshMarker, detail);
        detailFragment.show(getFragmentManager(), EventDetailFragment.class.getSimpleName());
    }

    private void showEventList(List<MarkerEventModel> events) {
        if (eventListSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            eventListSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (presenter.isActive()) {
            EventListFragment listFragment = EventListFragment.newInstance(events);
            // Taps in the list go through showEventDetail, so each one gets the same network check
            // and retry dialog.
            listFragment.setEventClickListener((event, detail) -> showEventDetail(event, detail));
            listFragment.show(getFragmentManager(), EventListFragment.class.getSimpleName());
        } else {
            // Unlike the detail path, an offline list tap only shows a message and offers no
            // retry.
            DialogHelper.showMessage(getActivity(), R.string.connection_error);
        }
    }

    public MapboxFragment() {
        // Required empty public constructor
    }

    public static MapboxFragment newInstance() {
        Bundle bundle = new Bundle();
        MapboxFragment fragment = new MapboxFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null markerOptions means no batch ever reached showEvents, so the city has no events.
     * Without a target point the full no-events screen fades in; with a point the map stays and
     * only a message is shown.
     */
    @Override
    public void onEventsLoaded() {
        loadingEvents = false;
        if (markerOptions == null) {
            loadingViewGroup.setVisibility(View.GONE);
            if (actionBar != null) {
                actionBar.show();
            }
            if (point == null) {
                // The fade starts from the view's current alpha; the view is then made visible.
                noEventsViewGroup.animate().alpha(1).setDuration(NO_EVENTS_FADE_DURATION).start();
                noEventsViewGroup.setVisibility(View.VISIBLE);
            } else {
                DialogHelper.showMessage(getActivity(), R.string.no_events);
                loadingProgressBar.setVisibility(View.GONE);
            }
        } else {
            // Set before the request, so a network drop during updates makes reload request them
            // again.
            updatePending = true;
            presenter.loadUpdatedEvents();
            if (centerOnFirstMarker) {
                // This is the deferred centering that showNoTarget skipped while events were still
                // loading.
                point = new Point(markerOptions.get(0).getPosition());
                moveCamera(point.toLatLng(), CAMERA_ANIMATION_DURATION);
            }
        }
        // The loading screen is hidden in both branches.
        loadingViewGroup.setVisibility(View.GONE);
    }

    @Override
    public void showTargetPoint(Point point, boolean isLocality) {
        this.point = point;
        if (mapboxMap != null) {
            moveCamera(this.point.toLatLng(), CAMERA_ANIMATION_DURATION);
        }
        if (!isLocality) {
            showNoTarget();
        }
    }

    /**
     * Loading starts at once. onCreate keeps a presenter set here instead of creating its own.
     */
    public void setPresenter(MapContract.MapPresenter presenter) {
        this.presenter = presenter;
        this.presenter.loadPoint();
    }

    /**
     * There are three outcomes. Offline: show a message, mark reloadPending, and stop every load.
     * Timeout while online: reload. Any other error: a short toast. For example, a timeout with
     * reloadPending false restarts no loads in reload; it only retries open detail fragments.
     */
    @Override
    public void showError(Throwable throwable) {
        loadingProgressBar.setVisibility(View.GONE);
        if (actionBar != null) {
            actionBar.show();
        }

        if (!presenter.isActive()) {
            DialogHelper.showMessage(getActivity(), R.string.connection_error);
            reloadPending = true;
            presenter.stop();
        } else if (throwable instanceof SocketTimeoutException) {
            reload();
        } else {
            Toast.makeText(getActivity(), R.string.unknown_error,
                    Toast.LENGTH_SHORT).show();
        }
        throwable.printStackTrace();
    }

    @Override
    public synchronized void showEvents(List<MarkerEventModel> markers) {
        if (markerOptions == null) {
            markerOptions = new ArrayList<>();
            markerOptionsById = new LongSparseArray<>();
            eventsByPosition = new HashMap<>();
            eventsById = new LongSparseArray<>();

            Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT)
                    .show();
            loadingViewGroup.setVisibility(View.GONE);
            mapViewGroup.animate().alpha(1).setDuration(FADE_DURATION).start();
            loadingProgressBar.setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.show();
            }
        }

        List<MarkerOptions> newOptions = new ArrayList<>();
        for (MarkerEventModel event : markers) {
            LatLng position = event.getLocation().toLatLng();
            if (eventsByPosition.containsKey(position)) {
                Log.d("MapboxFragment", "contains position: " + event.getEventId());
                // The icon changes only when a second event arrives; a third or later event is
                // just appended to the list.
                if (eventsByPosition.get(position).size() == 1) {
                    MarkerOptions options =
                            markerOptionsById.get(eventsByPosition.get(position).get(0).getEventId());
                    options.icon(presenter.getMultipleMarkerIcon());
                    mapboxMap.updateMarker(options.getMarker());
                }
                eventsByPosition.get(position).add(event);
            } else {
                MarkerOptions options = new MarkerOptions().position(event.getLocation().toLatLng());
                // Only the first event at a position is indexed here. That is why refreshMarker
                // skips shared positions.
                markerOptionsById.put(event.getEventId(), options);

                List<MarkerEventModel> newEvents = new ArrayList<>();
                newEvents.add(event);
                eventsByPosition.put(position, newEvents);

                options.icon(presenter.getMarkerIcon(event));
                newOptions.add(options);
            }
            eventsById.put(event.getEventId(), event);
        }

        // mapboxMap must already exist here. loadEvents is started from onMapReady or later, from
        // resetMap or reload.
        mapboxMap.addMarkers(newOptions);
        markerOptions.addAll(newOptions);
        Log.d("MapboxFragment", "events count: " + markers.size());
    }

    @Override
    public void onEventsUpdated() {
        // Clearing updatePending ends the update phase, so a later reload will not request updates
        // again.
        updatePending = false;
        loadingProgressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), R.string.loading_complete, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateEvents(List<MarkerEventModel> updatedEvents) {
        loadingEvents = false;
        updatePending = true;
        loadingProgressBar.setVisibility(View.VISIBLE);
        for (MarkerEventModel updateEvent : updatedEvents) {
            long eventId = updateEvent.getEventId();
            eventsById.get(eventId).setSelected(true);
            refreshMarker(eventsById.get(eventId));
        }
    }

    @Override
    public void showNoTarget() {
        // The flag stays set, so every later onEventsLoaded recenters on the first marker as well.
        centerOnFirstMarker = true;

        // If events are still loading, or none exist yet, the camera is not moved; onEventsLoaded
        // moves it later because centerOnFirstMarker is set.
        if (!loadingEvents && markerOptions != null && !markerOptions.isEmpty()) {
            point = new Point(markerOptions.get(0).getPosition());
            moveCamera(point.toLatLng(), CAMERA_ANIMATION_DURATION);
        }
    }

    /**
     * Restarts only the loads that the network drop interrupted, based on the loadingEvents and
     * updatePending flags. It then asks every open event-detail fragment to retry, whatever the
     * flags say.
     */
    public synchronized void reload() {
        if (reloadPending) {
            reloadPending = false;
            if (loadingEvents) {
                presenter.loadEvents();
                loadingProgressBar.setVisibility(View.VISIBLE);
                Log.d("MapboxFragment", "reload: load event");
            }
            if (updatePending) {
                presenter.loadUpdatedEvents();
            }
        }
        
        // Open fragments are found by type through the activity's fragment manager, so any detail
        // fragment shown from this screen is covered.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventDetailFragment) {
                ((EventDetailFragment) fragment).retryLoad();
            }
        }
    }

    /**
     * stop comes first, so callbacks from the old loads cannot reach the lookups after they are
     * nulled. Every flag is then reset before loading starts again.
     */
    public void resetMap() {
        presenter.stop();

        markerOptions = null;
        markerOptionsById = null;
        eventsByPosition = null;
        eventsById = null;
        reloadPending = false;
        loadingEvents = false;
        updatePending = false;
        centerOnFirstMarker = false;
        point = null;

        noEventsViewGroup.setVisibility(View.GONE);
        // Removes every marker, because the lookups that described them were just dropped.
        mapboxMap.clear();
        presenter.loadPoint();
        // Set after the reset and before loadEvents, matching the order used in onMapReady.
        loadingEvents = true;
        presenter.loadEvents();
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An AppCompatActivity is needed because the support action bar is hidden and shown during
        // loading.
        if (!(activity instanceof AppCompatActivity)) {
            throw new ClassCastException("Must be AppCompatActivity");
        }
        this.activity = (AppCompatActivity) activity;
        Log.d("MapboxFragment", "onAttach: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A presenter set earlier through setPresenter is kept.
        if (presenter == null) {
            presenter = new MapPresenter(this, new MapRepository());
        }
        presenter.start();
        reloadPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mapbox, container, false);
        ButterKnife.bind(this, view);
        eventSheetBehavior = BottomSheetBehavior.from(eventBottomSheetView);
        eventListSheetBehavior = BottomSheetBehavior.from(eventListBottomSheetView);
        // activity is set in onAttach, so the action bar is hidden while the loading screen shows.
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new MapboxMapOptions()
                .accessToken(getString(R.string.mapbox_access_token))
                .styleUrl(getString(R.string.style_mapbox_streets))
                .compassEnabled(false)
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false)
                .myLocationBackgroundDrawable(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker_location))
                .myLocationForegroundDrawables(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker_location),
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker_location_gray))
        );
        // The map arrives asynchronously in onMapReady; mapboxMap stays null until then, so
        // the map buttons do nothing before then.
        getFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commitAllowingStateLoss();
        // The map arrives in onMapReady; this fragment is the callback.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending load so no callback reaches the destroyed views.
        presenter.stop();
    }

    @OnClick(R.id.location)
    void onLocationClick() {
        if (mapboxMap == null) return;
        // A null location gets the permission message, although it can also mean there is no fix
        // yet.
        Location location = mapboxMap.getMyLocation();
        if (location != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(location)));
        } else {
            DialogHelper.showMessage(getActivity(), R.string.need_location_permission);
        }
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // Only the first map delivered is used, so loads and listeners are set up once.
        if (this.mapboxMap == null) {
            this.mapboxMap = mapboxMap;
            // The minimum zoom of 9 equals the zoom that moveCamera uses.
            this.mapboxMap.setMinZoom(9);
            this.mapboxMap.setMaxZoom(18);
            this.mapboxMap.animateCamera(CameraUpdateFactory.zoomTo(11));
            this.mapboxMap.setMyLocationEnabled(true);

            // Always returns true, so the map never shows its own info window. A tap on a shared
            // position opens the list; any other tap opens that event's detail with no preloaded
            // detail.
            this.mapboxMap.setOnMarkerClickListener(marker -> {
                LatLng position = marker.getPosition();
                if (eventsByPosition.containsKey(position)) {
                    List<MarkerEventModel> events = eventsByPosition.get(position);
                    Log.d("MapboxFragment", "onMarkerClick size: " + events.size());
                    if (events.size() > 1) {
                        showEventList(events);
                        return true;
                    }
                    showEventDetail(events.get(0), null);
                }
                return true;
            });

            // Set before the load starts, so a network drop during it makes reload call loadEvents
            // again.
            loadingEvents = true;
            presenter.loadEvents();

            // point may already have arrived from showTargetPoint before the map was ready.
            if (point != null) {
                moveCamera(point.toLatLng(), CAMERA_ANIMATION_DURATION);
            }
        }
    }

    @OnClick(R.id.target_location)
    void onTargetLocationClick() {
        // Does nothing until both the map and a target point exist.
        if (mapboxMap != null && point != null) {
            moveCamera(point.toLatLng(), TARGET_ANIMATION_DURATION);
        }
    }

    @OnClick(R.id.zoom_in)
    void onZoomIn() {
        if (mapboxMap != null) mapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    @OnClick(R.id.zoom_out)
    void onZoomOut() {
        if (mapboxMap != null) mapboxMap.animateCamera(CameraUpdateFactory.zoomOut());
    }
}
