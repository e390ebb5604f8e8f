/*
 * Lists EventDetailModel events in a RecyclerView, one row per event with a photo, a title and a
 * marker icon. Image loading and the marker drawable come from the presenter passed in, so the
 * adapter only supplies the views and the screen density. Taps are reported as adapter positions
 * to an optional ItemClickListener.
 */
package com.dalvotix.vkurse.presentation.eventlistsheet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.EventDetailModel;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EventDetailModel> events;
    private Context context;
    private ItemClickListener itemClickListener;
    private EventListContract.EventListPresenter presenter;

    public EventListAdapter(List<EventDetailModel> events, Context context,
                            ItemClickListener itemClickListener, EventListContract.EventListPresenter presenter) {
        this.events = events;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        EventDetailModel event = events.get(position);
        // The device densityDpi is passed along so the presenter can choose the photo size for
        // this screen.
        presenter.loadPhoto(holder.photoView, event, context.getResources().getDisplayMetrics().densityDpi);
        holder.nameView.setText(event.getTitle());
        holder.markerView.setImageDrawable(presenter.getMarkerIcon(event));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.event_list_item, viewGroup, false);
        return new Holder(view);
    }

    public interface ItemClickListener {
        /**
         * Receives a position in the events list, and the caller maps it back to its own data.
         */
        void onItemClick(int position);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.photo)
        public ImageView photoView;
        @BindView(R.id.name)
        public TextView nameView;
        @BindView(R.id.event_marker)
        public ImageView markerView;

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional, and with none set, taps do nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
