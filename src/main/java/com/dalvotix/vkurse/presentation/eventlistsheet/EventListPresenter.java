/*
 * Loads event details for a set of map markers through an EventDetailRepository and forwards them
 * to the view one event per call, on the main thread. It also answers the adapter's per-row needs:
 * marker icons and photos sized to screen density. All load subscriptions share one
 * CompositeSubscription, which stop() clears.
 */
package com.dalvotix.vkurse.presentation.eventlistsheet;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dalvotix.vkurse.data.EventDetailRepository;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EventListPresenter implements EventListContract.EventListPresenter {

    private EventListContract.EventListView view;
    private EventDetailRepository repository;
    private CompositeSubscription subscriptions;

    public EventListPresenter(EventListContract.EventListView view) {
        this.view = view;
        repository = new EventDetailRepository();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public Drawable getMarkerIcon(EventDetailModel event) {
        return repository.getEventIcon(event);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPhoto(ImageView photoView, EventDetailModel event, int densityDpi) {
        // At or below DENSITY_HIGH (240 dpi) the photo50 URL is used, and above it photo100. For
        // example, a 320 dpi screen loads photo100.
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            repository.loadImage(event.getPhoto50(), photoView);
        } else {
            repository.loadImage(event.getPhoto100(), photoView);
        }
    }

    @Override
    public void loadEvents(List<MarkerEventModel> markers) {
        // Events reach the view in the order the repository emits them, which the fragment matches
        // against marker order. Completion hides progress, and an error ends the stream and goes
        // to the view.
        Subscription subscription = repository.loadEventDetailsFromMarkers(markers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventDetailModel>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError(e);
                    }

                    @Override
                    public void onNext(EventDetailModel eventDetailModel) {
                        view.onEventLoaded(eventDetailModel);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public boolean isActive() {
        // Reports network availability only. The fragment uses it to decide whether an error is a
        // connection failure.
        return repository.isNetworkAvailable();
    }

}
