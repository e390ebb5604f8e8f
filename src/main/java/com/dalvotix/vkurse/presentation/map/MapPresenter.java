/*
 * Loads the map screen's data from the repository and hands it to the view. Each load runs on an
 * IO thread, and its callbacks run on the Android main thread. loadPoint resolves the city target,
 * loadEvents streams marker batches, and loadUpdatedEvents streams status changes. Every load is
 * added to one CompositeSubscription, so stop cancels all loads in flight at once. On a socket
 * timeout the event loads ask the repository to rebuild its API helper before reporting the error.
 * The view sets the order of calls: it starts loadUpdatedEvents only from onEventsLoaded.
 */
package com.dalvotix.vkurse.presentation.map;

import android.support.v4.util.Pair;
import android.util.Log;

import com.dalvotix.vkurse.data.MapRepository;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.Point;
import com.mapbox.mapboxsdk.annotations.Icon;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MapPresenter implements MapContract.MapPresenter {

    private MapContract.MapView view;
    private MapRepository repository;
    /**
     * Holds every running load. stop uses clear rather than unsubscribe, so the composite stays
     * usable and later loads can still be added after a stop.
     */
    private CompositeSubscription subscriptions;

    public MapPresenter(MapContract.MapView view, MapRepository repository) {
        this.view = view;
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public Icon getMarkerIcon(MarkerEventModel event) {
        return repository.getMarkerIcon(event);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public boolean isActive() {
        // Reports network availability, not lifecycle state. The view uses it to choose between a
        // connection-error path and going ahead with a load.
        return repository.isNetworkAvailable();
    }

    @Override
    public void loadPoint() {
        Subscription subscription = repository.geocodeCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Point, Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e);
                    }

                    @Override
                    public void onNext(Pair<Point, Boolean> pair) {
                        // A null pair means the geocoder found nothing, so the view centres on
                        // the first marker instead.
                        if (pair == null) {
                            view.showNoTarget();
                        } else {
                            view.showTargetPoint(pair.first, pair.second);
                        }
                    }
                });
        // Registered so that stop, called from the view's onDestroy, resetMap or an offline error,
        // cancels the geocoding.
        subscriptions.add(subscription);
    }

    @Override
    public void loadEvents() {
        Log.d("MapPresenter", "loadEvents: start");
        // Empty lists are dropped before buffering so they do not count toward a batch. buffer(5)
        // then groups five non-empty emissions into one list of lists, and the leftover group is
        // emitted at completion. For example, 12 non-empty lists reach the view as three
        // showEvents calls holding 5, 5 and 2 lists.
        Subscription subscription = repository.loadCityMarkers()
                .filter(list -> !list.isEmpty())
                .buffer(5)
                .map(list -> {
                    // Flattens the buffered lists into one list, so the view adds a whole group of
                    // markers with a single addMarkers call.
                    List<MarkerEventModel> markerEvents = new ArrayList<>();
                    for (List<MarkerEventModel> events : list) {
                        markerEvents.addAll(events);
                    }
                    return markerEvents;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MarkerEventModel>>() {
                    @Override
                    public void onCompleted() {
                        // Fires once after the last batch, and also when nothing passed the
                        // filter. The view uses its own state to tell those two cases apart.
                        view.onEventsLoaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Rebuilds the API helper before the view reacts. When the network is
                            // still up, the view may call reload, and any load it restarts then
                            // uses the new helper.
                            repository.createApiHelper();
                        }
                        view.showError(e);
                    }

                    @Override
                    public void onNext(List<MarkerEventModel> list) {
                        view.showEvents(list);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loadUpdatedEvents() {
        // Only pairs whose flag is true pass. Groups of five are then reduced to their event
        // models, so each updateEvents call carries up to five events.
        Subscription subscription = repository.getMarkerEventStatuses()
                .filter(pair -> pair.second)
                .buffer(5)
                .map(list -> {
                    List<MarkerEventModel> events = new ArrayList<>();
                    for (Pair<MarkerEventModel, Boolean> pair : list) {
                        events.add(pair.first);
                    }
                    return events;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MarkerEventModel>>() {
                    @Override
                    public void onCompleted() {
                        // Signals the end of the update phase, so the view can hide its progress
                        // bar.
                        view.onEventsUpdated();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Same timeout handling as in loadEvents: the helper is rebuilt before
                            // showError runs.
                            repository.createApiHelper();
                        }
                        view.showError(e);
                    }

                    @Override
                    public void onNext(List<MarkerEventModel> list) {
                        view.updateEvents(list);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public Icon getMultipleMarkerIcon() {
        return repository.getMultipleMarkerIcon();
    }

}
