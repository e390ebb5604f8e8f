/*
 * Shows a bottom sheet dialog that loads event details for a list of markers and lists each event
 * as it arrives. The markers travel in the fragment arguments. setupDialog binds the views, hooks
 * the sheet's behavior and starts loading. Each loaded event is matched to the marker at the same
 * index, so events must arrive in marker order. Taps report both the marker and the event at the
 * tapped row.
 */
package com.dalvotix.vkurse.presentation.eventlistsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BottomSheetDialogFragment implements EventListContract.EventListView {

    @BindView(R.id.event_list_view)
    RecyclerView eventRecyclerView;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    private EventListContract.EventListPresenter presenter;
    private List<MarkerEventModel> markers;
    private EventClickListener eventClickListener;
    private List<EventDetailModel> events;
    // Keeps track of events, which are being loaded
    private int eventIndex;
    private EventListAdapter eventAdapter;

    /**
     * Once the sheet reaches STATE_HIDDEN, the whole dialog fragment is dismissed.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                EventListFragment.this.dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    public static EventListFragment newInstance(List<MarkerEventModel> eventList) {
        Bundle args = new Bundle();
        // eventList must be an ArrayList or this cast throws, and onCreate reads it back under the
        // same key.
        args.putParcelableArrayList("key_event_list", (ArrayList) eventList);
        EventListFragment fragment = new EventListFragment();
        fragment.setArguments(args);
        fragment.setPresenter(new EventListPresenter(fragment));
        return fragment;
    }

    // Sets 'isSelected' to true, if the matching event marker is selected
    private void markSelectedEvent(EventDetailModel event) {
        // Relies on eventIndex counting the events already added, so the n-th event is compared
        // with the n-th marker. For example, the third event (eventIndex 2) is checked against
        // markers.get(2), and an event whose id differs stays unselected.
        MarkerEventModel marker = markers.get(eventIndex);
        if (marker.getEventId() == event.getEventId() && marker.isSelected()) {
            event.setSelected(true);
        }
    }

    private void setupRecyclerView() {
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same position indexes both markers and events, which holds only while the two lists
        // stay in step.
        eventAdapter = new EventListAdapter(events, getActivity(), position -> {
            if (eventClickListener != null) {
                eventClickListener.onEventClick(markers.get(position), events.get(position));
            }
        }, presenter);
        eventRecyclerView.setAdapter(eventAdapter);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_event_list, null);
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // The sheet's behavior sits on the parent of the content view, so it is looked up there,
        // and the callback is attached only if it is a BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        // Loading starts only after the views are bound, so the first onEventLoaded can set up the
        // RecyclerView.
        presenter.loadEvents(markers);
    }

    @Override
    public synchronized void onEventLoaded(EventDetailModel event) {
        // Runs before eventIndex is incremented, so the event is compared with its own marker.
        markSelectedEvent(event);
        // The first event creates the list and the adapter. Later events are appended, and the
        // whole adapter is refreshed.
        if (events == null) {
            events = new ArrayList<>();
            events.add(event);
            setupRecyclerView();
        } else {
            events.add(event);
            eventAdapter.notifyDataSetChanged();
        }
        eventIndex++;
    }

    public void setPresenter(EventListContract.EventListPresenter presenter) {
        this.presenter = presenter;
    }

    public void setEventClickListener(EventClickListener eventClickListener) {
        this.eventClickListener = eventClickListener;
    }

    @Override
    public void onError(Throwable e) {
        // The toast, the stop and hiding progress happen only when the presenter reports no
        // network. Other errors are only printed, and the progress bar stays visible.
        if (!presenter.isActive()) {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
            presenter.stop();
            progressBar.setVisibility(View.GONE);
        }
        e.printStackTrace();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment has no presenter, so one is created here.
        if (presenter == null) setPresenter(new EventListPresenter(this));
        // Read here so the markers are ready before setupDialog passes them to loadEvents.
        markers = getArguments().getParcelableArrayList("key_event_list");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any event loads still running when the fragment goes away.
        presenter.stop();
    }

    public interface EventClickListener {
        void onEventClick(MarkerEventModel marker, EventDetailModel event);
    }

}
