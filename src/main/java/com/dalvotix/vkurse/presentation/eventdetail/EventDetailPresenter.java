/*
 * Drives the event detail screen. It loads one event and its participants from an
 * EventDetailRepository on the io scheduler and hands the results to the view on the Android main
 * thread. It also sends membership updates chosen by a status code. Every Subscription goes into
 * one CompositeSubscription, so stop() cancels all running requests at once. Both loaders react to
 * a SocketTimeoutException by rebuilding the repository's API helper and calling themselves again;
 * other errors go to the view.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import com.dalvotix.vkurse.data.EventDetailRepository;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.api.event.JoinResponse.JoinLeaveResponse;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EventDetailPresenter implements EventDetailContract.EventDetailPresenter {

    private EventDetailContract.EventDetailView view;
    private EventDetailRepository repository;
    private CompositeSubscription subscriptions;
    /**
     * Latest participants request, also kept in the composite. Holding it separately lets the next
     * loadParticipants call remove it before starting a new one.
     */
    private Subscription participantsSubscription;

    public EventDetailPresenter(EventDetailContract.EventDetailView eventDetailView) {
        view = eventDetailView;
        repository = new EventDetailRepository();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadEvent(long eventId) {
        // The participants load starts right after this request is subscribed, not after the event
        // arrives, so the two results can reach the view in either order.
        Subscription subscription = repository.loadEventDetail(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timeout is not shown to the view. The helper is rebuilt and loadEvent
                        // starts over, which also restarts loadParticipants, and each further
                        // timeout repeats this.
                        if (e instanceof SocketTimeoutException) {
                            repository.createApiHelper();
                            loadEvent(eventId);
                            return;
                        }
                        view.showLoadError(e);
                    }

                    @Override
                    public void onNext(EventDetailModel eventDetail) {
                        view.showEvent(eventDetail);
                    }
                });
        subscriptions.add(subscription);
        loadParticipants(eventId);
    }

    @Override
    public void updateStatus(final long eventId, final int status,
                             final String captchaSid, final String captchaKey) {
        Observable<Boolean> updateResult;
        // status picks the request. 0 goes through leaveEvent, 1 sends
        // setEventMembership with 0, and 2 sends it with 1. Any other value emits false without
        // calling the repository.
        switch (status) {
            case 0:
                updateResult = repository
                        .leaveEvent(eventId, captchaSid, captchaKey)
                        .map(JoinLeaveResponse::isJoined);
                break;
            case 1:
                // The filter runs on the main thread because it may call view.showCaptcha, and the
                // stream returns to io before the map. Only this case checks the response for the
                // captcha error.
                updateResult = repository
                        .setEventMembership(eventId, 0, captchaSid, captchaKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Func1<JoinLeaveResponse, Boolean>() {
                            @Override
                            public Boolean call(JoinLeaveResponse joinLeaveResponse) {
                                com.dalvotix.vkurse.data.model.api.event.JoinResponse.Error error =
                                        joinLeaveResponse.getError();
                                // Error code 14 asks for a captcha before the request can go through
                                if (error != null && error.getErrorCode() == 14) {
                                    view.showCaptcha(eventId, status,
                                            error.getCaptchaSid(), error.getCaptchaImg());
                                    // Dropping the response means no onNext reaches the subscriber
                                    // below. onStatusUpdated is therefore not called for this
                                    // attempt, and the stream simply completes.
                                    return false;
                                }
                                return true;
                            }
                        })
                        .observeOn(Schedulers.io())
                        .map(JoinLeaveResponse::isJoined);
                break;
            case 2:
                updateResult = repository
                        .setEventMembership(eventId, 1, captchaSid, captchaKey)
                        .map(JoinLeaveResponse::isJoined);
                break;
            default:
                // The view then gets onStatusUpdated(false, status), the same as for any reply.
                updateResult = Observable.just(false);
        }
        // subscribeOn(io) moves each repository call off the main thread, and every result and
        // error is delivered on the main thread.
        Subscription subscription = updateResult
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError(e);
                    }

                    @Override
                    public void onNext(Boolean isStatusUpdated) {
                        // The boolean is the response's isJoined value rather than a separate
                        // success flag, and status is the requested value echoed back.
                        view.onStatusUpdated(isStatusUpdated, status);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        // clear() unsubscribes every tracked request but, unlike unsubscribe(), leaves the
        // composite open, so later loads can still be added to it.
        subscriptions.clear();
    }

    @Override
    public void loadParticipants(long eventId) {
        // The friend list is cleared and a participants request still running is dropped at the
        // start of every call, including timeout retries, so a retry does not append the same users
        // twice.
        view.clearFriends();
        // CompositeSubscription.remove also unsubscribes the request it removes.
        subscriptions.remove(participantsSubscription);
        participantsSubscription = repository
                .getEventParticipants(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UserModel>>() {
                    @Override
                    public void onCompleted() {
                        // The end of the list is signalled only on completion, after every
                        // addFriends call.
                        view.onFriendsLoaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            repository.createApiHelper();
                            loadParticipants(eventId);
                            return;
                        }
                        view.showFriendsError(e);
                    }

                    @Override
                    public void onNext(List<UserModel> userModels) {
                        view.addFriends(userModels);
                    }
                });
        subscriptions.add(participantsSubscription);
    }

    @Override
    public boolean isActive() {
        return repository.isNetworkAvailable();
    }

}
