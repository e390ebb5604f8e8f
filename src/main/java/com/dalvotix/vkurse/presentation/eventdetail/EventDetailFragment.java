/*
 * Shows one event in a bottom sheet. setupDialog binds the views, onStart asks the presenter for
 * the event or its participants, and the EventDetailView callbacks render what the presenter
 * pushes back. A status change from the popup menu updates memberStatus and the label at once,
 * then calls presenter.updateStatus. onStatusUpdated, reached directly or after a captcha round
 * trip through showCaptcha, either commits that status or rolls it back. markerEvent keeps the
 * last confirmed status and eventDetail holds the loaded details. Before they act, the photo,
 * title, share and status handlers check presenter.isActive(), whose state follows onResume and
 * onPause.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.util.DateConverter;
import com.dalvotix.vkurse.util.DialogHelper;
import com.dalvotix.vkurse.util.VkSharingHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class EventDetailFragment extends BottomSheetDialogFragment implements EventDetailContract.EventDetailView {

    @BindView(R.id.friends_recyclerview)
    RecyclerView friendsRecyclerView;

    @BindView(R.id.image)
    ImageView groupPhotoView;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView descrTextView;

    @BindView(R.id.status)
    TextView statusTextView;

    @BindView(R.id.date)
    TextView dateTextView;

    @BindView(R.id.location)
    TextView locationTextView;

    @BindView(R.id.change_status)
    TextView changeStatusTextView;

    @BindView(R.id.member_status)
    TextView memberStatusTextView;

    @BindView(R.id.no_friends_view)
    TextView nofriendsView;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.clock_group)
    ViewGroup clockViewGroup;

    @BindView(R.id.location_group)
    ViewGroup locationViewGroup;

    @BindView(R.id.status_group)
    ViewGroup statusViewGroup;

    @BindView(R.id.description_group)
    ViewGroup descriptionViewGroup;

    /**
     * Optional listener that may be null; it is set only through newInstance and receives
     * markerEvent after showEvent and after a successful status update.
     */
    private StatusCallback statusCallback;

    /**
     * Created in newInstance, or in onCreate when the fragment was built without newInstance, for
     * example when the system recreates it through the default constructor.
     */
    private EventDetailContract.EventDetailPresenter presenter;

    /**
     * Handed to FriendListAdapter in setupDialog; addFriends appends to this same list and then
     * calls notifyDataSetChanged on the adapter.
     */
    private List<UserModel> friends = new ArrayList<>();

    /**
     * Read from the "key_event" argument in onCreate. Its member status is the last confirmed one,
     * which onStatusUpdated restores on failure.
     */
    private MarkerEventModel markerEvent;

    /**
     * Null until it is supplied through the "key_event_detail" argument or showEvent stores the
     * first loaded result; openEventLink and onShareClick wait for it.
     */
    private EventDetailModel eventDetail;

    /**
     * Makes showLoadError react with a dialog or toast only once, until retryLoad clears the flag.
     */
    private boolean loadFailed;

    /**
     * Set by bindEventData. Once it is set, showEvent only reconciles the member status instead of
     * rebinding, and onStart reloads the event rather than just the participants.
     */
    private boolean eventBound;

    /**
     * elapsedRealtime of the last accepted photo or title click, in milliseconds, used for a
     * one-second throttle; both clicks go through openEventLink and share this value.
     */
    private long lastPhotoClickTime;

    private long lastShareClickTime;

    /**
     * The status currently shown, which may still be unconfirmed. updateMemberStatusText maps 1,
     * 2, 0 and 5 to their strings, and any other value falls back to the dont_go text.
     */
    private int memberStatus;

    /**
     * Dragging the sheet hidden dismisses the fragment, so no empty dialog stays behind. When the
     * sheet expands, it asks for a new layout.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    dismiss();
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    bottomSheet.requestLayout();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * eventDetail may be null, and then onStart loads it. The argument keys written here must
     * match the ones that onCreate reads.
     */
    public static EventDetailFragment newInstance(final MarkerEventModel markerEvent,
                                                  final StatusCallback statusCallback,
                                                  final EventDetailModel eventDetail) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("key_event", markerEvent);
        if (eventDetail != null) arguments.putParcelable("key_event_detail", eventDetail);
        final EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(arguments);
        fragment.setPresenter(new EventDetailPresenter(fragment));
        fragment.setStatusCallback(statusCallback);
        return fragment;
    }

    private void setStatusCallback(final StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Hides the item for the current status so that only a different choice can be made. For
     * example, with memberStatus 2 the possible item is hidden and the exactly and dont items
     * remain. For status 5 the dont item is replaced by reject, which is otherwise hidden.
     */
    private void showStatusMenu(final View view) {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.CENTER);
        popupMenu.inflate(R.menu.menu_going_status);
        popupMenu.getMenu().findItem(R.id.action_reject).setVisible(false);
        final MenuItem menuItem;
        switch (memberStatus) {
            case 1:
                menuItem = popupMenu.getMenu().findItem(R.id.action_exactly);
                break;
            case 2:
                menuItem = popupMenu.getMenu().findItem(R.id.action_possible);
                break;
            case 0:
                menuItem = popupMenu.getMenu().findItem(R.id.action_dont);
                break;
            case 5:
                menuItem = popupMenu.getMenu().findItem(R.id.action_dont);
                popupMenu.getMenu().findItem(R.id.action_dont).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_reject).setVisible(true);
                break;
            default:
                menuItem = popupMenu.getMenu().findItem(R.id.action_dont);
                break;
        }
        menuItem.setVisible(false);
        // If the presenter is inactive at the moment of the click, a connection-error dialog is
        // shown and its button retries the same item. Returning false then reports the click as
        // not handled.
        popupMenu.setOnMenuItemClickListener(item -> {
            if (presenter.isActive()) {
                onStatusMenuItemSelected(item);
            } else {
                DialogHelper.showConnectionError(getActivity(), (dialog, which) -> {
                    if (presenter.isActive()) {
                        onStatusMenuItemSelected(item);
                    }
                });
                return false;
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Hides the whole container, not only the text view, when text is null or empty, because
     * StringUtils.isNotEmpty is false for both.
     */
    private void setTextOrHide(final TextView textView, final ViewGroup container, final String text) {
        if (StringUtils.isNotEmpty(text)) {
            container.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Reject and dont both send 0. An unknown item id returns before any request is made, leaving
     * the controls enabled and the status unchanged.
     */
    private void onStatusMenuItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exactly:
                memberStatus = 1;
                break;
            case R.id.action_possible:
                memberStatus = 2;
                break;
            case R.id.action_dont:
            case R.id.action_reject:
                memberStatus = 0;
                break;
            default:
                return;
        }
        // The new status is shown before the server answers. Controls stay disabled until
        // onStatusUpdated, which rolls memberStatus back to markerEvent's status on failure.
        presenter.updateStatus(markerEvent.getEventId(), memberStatus, null, null);
        // Disabling title, photo and status controls stops a second status change or link open
        // while the request is pending; share stays enabled.
        setViewsEnabled(false);
        updateMemberStatusText();
    }

    /**
     * Opens the friend's URL through a chooser, so the user picks the app that handles the link.
     */
    private void openUserProfile(final UserModel user) {
        startActivity(
                Intent.createChooser(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(user.getUrl())),
                        getString(R.string.open_user)
                )
        );
    }

    private void setViewsEnabled(final boolean enabled) {
        changeStatusTextView.setEnabled(enabled);
        titleTextView.setEnabled(enabled);
        groupPhotoView.setEnabled(enabled);
    }

    /**
     * The null check guards against progressBar not being bound yet or no longer bound.
     */
    private void showProgress() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing without details. Devices up to DENSITY_HIGH load photo100 and denser screens
     * load photo200. memberStatus is taken from the details here, which replaces the value seeded
     * from markerEvent in onCreate.
     */
    private void bindEventData() {
        if (eventDetail != null) {
            eventBound = true;

            if (getActivity().getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                Picasso.with(getActivity()).load(eventDetail.getPhoto100())
                        .into(groupPhotoView);
            } else {
                Picasso.with(getActivity())
                        .load(eventDetail.getPhoto200())
                        .into(groupPhotoView);
            }

            titleTextView.setText(eventDetail.getTitle());

            setTextOrHide(statusTextView, statusViewGroup, eventDetail.getStatus());
            setTextOrHide(dateTextView,
                    clockViewGroup,
                    DateConverter.formatDate(eventDetail.getStartTime()));
            setTextOrHide(locationTextView, locationViewGroup, eventDetail.getAddress());
            setTextOrHide(descrTextView, descriptionViewGroup, eventDetail.getDescription());

            memberStatus = eventDetail.getMemberStatus();

            updateMemberStatusText();
        }
    }

    /**
     * The null check lets this run when the views are not bound.
     */
    private void updateMemberStatusText() {
        if (memberStatusTextView != null) {
            final int stringRes;
            switch (memberStatus) {
                case 1:
                    stringRes = R.string.exactly_go;
                    break;
                case 2:
                    stringRes = R.string.possibly_go;
                    break;
                case 0:
                    stringRes = R.string.dont_go;
                    break;
                case 5:
                    stringRes = R.string.invited;
                    break;
                default:
                    stringRes = R.string.dont_go;
                    break;
            }
            memberStatusTextView.setText(stringRes);
        }
    }

    /**
     * The content view must be set before its parent is read, because getParent is null until the
     * dialog attaches it. The parent is the bottom-sheet container, whose CoordinatorLayout params
     * carry the BottomSheetBehavior, and the cast fails if that parent is not a CoordinatorLayout
     * child.
     */
    @Override
    public void setupDialog(final Dialog dialog, final int style) {
        super.setupDialog(dialog, style);

        final View view = View.inflate(getContext(), R.layout.fragment_event_detail, null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);

        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final FriendListAdapter friendListAdapter = new FriendListAdapter(friends,
                getActivity(),
                this::openUserProfile);
        friendsRecyclerView.setAdapter(friendListAdapter);
    }

    @OnClick(R.id.image)
    void onPhotoClick() {
        openEventLink();
    }

    /**
     * Example of the throttle: clicks at 1000 ms and 1800 ms open the link once, because 800 is
     * not above 1000, while a third click at 2100 opens it again. The retry from the connection
     * dialog re-enters this method and goes through the same throttle.
     */
    private void openEventLink() {
        // Until the details arrive there is no link to open.
        if (eventDetail == null) return;
        final long now = SystemClock.elapsedRealtime();
        if (now - lastPhotoClickTime > TimeUnit.SECONDS.toMillis(1)) {
            lastPhotoClickTime = now;
            if (presenter.isActive()) {
                startActivity(
                        Intent.createChooser(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(eventDetail.getUrl())),
                                getString(R.string.open_event)
                        )
                );
            } else {
                DialogHelper.showConnectionError(getActivity(), (dialog, which) -> {
                    if (presenter.isActive()) openEventLink();
                });
            }
        }
    }

    /**
     * With details present, the photo200 image is loaded and the event is shared with the bitmap,
     * or with null if loading fails. Without details, the method re-posts itself after one second,
     * but only while the fragment is still added. Taps within a second of the last accepted one
     * are dropped.
     */
    @OnClick(R.id.share_view)
    void onShareClick() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastShareClickTime > TimeUnit.SECONDS.toMillis(1)) {
            lastShareClickTime = now;
            if (presenter.isActive()) {
                if (eventDetail != null) {
                    Picasso.with(getActivity()).load(eventDetail.getPhoto200())
                            .into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    VkSharingHelper.shareEvent(getActivity(), eventDetail, bitmap);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    VkSharingHelper.shareEvent(getActivity(), eventDetail, null);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            });
                } else {
                    // Event details are not loaded yet: try again a bit later, while the sheet is
                    // still shown
                    final Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (isAdded()) onShareClick();
                    }, TimeUnit.SECONDS.toMillis(1));
                }
            } else {
                DialogHelper.showConnectionError(getActivity(), (dialog, which) -> {
                    if (presenter.isActive()) onShareClick();
                });
            }
        }
    }

    @OnClick(R.id.title)
    void onTitleClick() {
        openEventLink();
    }

    /**
     * The clicked view becomes the popup's anchor, and the retry from the connection dialog reuses
     * it.
     */
    @OnClick(R.id.change_status)
    void onGoingClick(final View view) {
        if (presenter.isActive()) {
            showStatusMenu(view);
        } else {
            DialogHelper.showConnectionError(getActivity(), (dialog, which) -> {
                if (presenter.isActive()) showStatusMenu(view);
            });
        }
    }

    /**
     * The entered answer goes back to the presenter with the same eventId, status and captchaSid.
     * Cancelling is treated as a failed update, so memberStatus rolls back and the controls are
     * enabled again. Closing the dialog hides the progress bar.
     */
    @Override
    public void showCaptcha(final long eventId,
                            final int status,
                            final String captchaSid,
                            final String captchaImg) {
        VKCaptchaError captchaError = new VKCaptchaError(14,
                new VKCaptchaError.CaptchaListener() {
                    @Override
                    public void onCaptchaEntered(String captcha) {
                        presenter.updateStatus(eventId, status, captchaSid, captcha);
                    }

                    @Override
                    public void onCancel() {
                        onStatusUpdated(false, status);
                    }
                });
        captchaError.captchaImg = captchaImg;
        captchaError.captchaSid = captchaSid;
        new VKCaptchaDialog(captchaError).show(getActivity(), dialog -> hideProgress());
    }

    /**
     * On the first failure, an inactive presenter leads to a dialog whose button retries the load
     * or dismisses the sheet. An active presenter with any error other than a timeout leads to a
     * toast and dismissal, while a timeout leaves the sheet open without a message. The progress
     * bar is hidden on every call, and the no-friends view is shown when the adapter is empty.
     */
    @Override
    public void showLoadError(final Throwable e) {
        if (!loadFailed) {
            loadFailed = true;
            if (!presenter.isActive()) {
                DialogHelper.showConnectionError(getActivity(), (dialog, which) -> {
                    if (presenter.isActive()) {
                        retryLoad();
                    } else {
                        dismiss();
                    }
                });
            } else {
                if (!(e instanceof SocketTimeoutException)) {
                    Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        }
        e.printStackTrace();
        hideProgress();
        final RecyclerView.Adapter adapter = friendsRecyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            nofriendsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first delivery binds the details. Later deliveries, from the reload in onStart, only
     * reconcile the status: with a stored 1 and a new 2, memberStatus becomes 2 and
     * onStatusUpdated(true, 2) commits it as a success. In both cases the callback then receives
     * markerEvent carrying the current memberStatus.
     */
    @Override
    public void showEvent(final EventDetailModel event) {
        if (eventBound) {
            if (eventDetail != null) {
                if (eventDetail.getMemberStatus() != event.getMemberStatus()) {
                    memberStatus = event.getMemberStatus();
                    updateMemberStatusText();
                    onStatusUpdated(true, memberStatus);
                }
            }
        } else {
            eventDetail = event;
            bindEventData();
        }
        if (statusCallback != null) {
            markerEvent.setMemberStatus(memberStatus);
            statusCallback.onStatusChanged(markerEvent);
        }
    }

    @Override
    public void addFriends(final List<UserModel> friends) {
        this.friends.addAll(friends);
        nofriendsView.setVisibility(View.GONE);
        friendsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void clearFriends() {
        friends.clear();
    }

    @Override
    public void showFriendsError(final Throwable e) {
        progressBar.setVisibility(View.GONE);
        nofriendsView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty list also hides the RecyclerView, so only the no-friends text remains.
     */
    @Override
    public void onFriendsLoaded() {
        if (friends == null || friends.isEmpty()) {
            nofriendsView.setVisibility(View.VISIBLE);
            friendsRecyclerView.setVisibility(View.GONE);
        }
        hideProgress();
    }

    /**
     * Acts only after a failure. Clearing the flag lets the next failure report again, even when
     * an inactive presenter means no load is started.
     */
    public void retryLoad() {
        if (loadFailed) {
            loadFailed = false;
            if (presenter.isActive()) {
                progressBar.setVisibility(View.VISIBLE);
                presenter.loadEvent(markerEvent.getEventId());
            }
        }
    }

    /**
     * Success commits the pending memberStatus to markerEvent, and to eventDetail once the details
     * are there. Failure restores markerEvent's status, which is still the last confirmed one.
     */
    @Override
    public void onStatusUpdated(final boolean success, final int status) {
        if (success) {
            markerEvent.setMemberStatus(memberStatus);
            if (eventDetail != null) eventDetail.setMemberStatus(memberStatus);
            Toast.makeText(getActivity(), R.string.status_updated, Toast.LENGTH_SHORT).show();
            if (statusCallback != null) statusCallback.onStatusChanged(markerEvent);
        } else {
            DialogHelper.showMessage(getActivity(), R.string.status_not_updated);
            memberStatus = markerEvent.getMemberStatus();
            updateMemberStatusText();
        }
        // Controls are re-enabled on both outcomes, ending the lock set in
        // onStatusMenuItemSelected.
        setViewsEnabled(true);
    }

    public void setPresenter(final EventDetailContract.EventDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * markerEvent must be present in the arguments, because onStart dereferences it. Until the
     * details are bound, memberStatus is seeded from markerEvent.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) setPresenter(new EventDetailPresenter(this));
        markerEvent = getArguments().getParcelable("key_event");
        if (markerEvent != null) memberStatus = markerEvent.getMemberStatus();
        EventDetailModel eventDetailModel =
                getArguments().getParcelable("key_event_detail");
        if (eventDetailModel != null) eventDetail = eventDetailModel;
    }

    /**
     * There are three cases. Without details it loads the event and shows progress. With details
     * already bound, as when the sheet returns to the foreground, it reloads the event so
     * showEvent can reconcile the status. With details from the arguments that are not yet bound,
     * it loads only the participants and binds the details it already has.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (eventDetail == null) {
            presenter.loadEvent(markerEvent.getEventId());
            showProgress();
        } else {
            if (eventBound) {
                presenter.loadEvent(markerEvent.getEventId());
            } else {
                presenter.loadParticipants(markerEvent.getEventId());
                bindEventData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start and stop are paired with onResume and onPause, and isActive() is what the click
        // handlers check.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    /**
     * Receives markerEvent with its member status already updated.
     */
    public interface StatusCallback {

        void onStatusChanged(MarkerEventModel markerEvent);
    }
}
