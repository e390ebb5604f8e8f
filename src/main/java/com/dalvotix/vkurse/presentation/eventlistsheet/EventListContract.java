/*
 * Defines both sides of the event list sheet. The view receives loaded events one at a time,
 * errors and a signal to hide progress. The presenter loads events for a marker list and supplies
 * each row's photo and marker icon.
 */
package com.dalvotix.vkurse.presentation.eventlistsheet;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvotix.vkurse.base.BasePresenter;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;

import java.util.List;

public class EventListContract {

    public interface EventListView {
        void onEventLoaded(EventDetailModel eventDetailModel);

        void onError(Throwable e);

        void hideProgress();
    }

    public interface EventListPresenter extends BasePresenter {
        void loadEvents(List<MarkerEventModel> markers);

        Drawable getMarkerIcon(EventDetailModel event);

        void loadPhoto(ImageView photoView, EventDetailModel event, int densityDpi);
    }
}
