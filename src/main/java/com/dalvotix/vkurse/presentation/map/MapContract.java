package com.dalvotix.vkurse.presentation.map;

import com.dalvotix.vkurse.base.BasePresenter;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.Point;
import com.mapbox.mapboxsdk.annotations.Icon;

import java.util.List;

public class MapContract {

    public interface MapView {

        void showError(Throwable throwable);

        void showEvents(List<MarkerEventModel> markers);

        void onEventsLoaded();

        /**
         * The fragment calls showNoTarget when isLocality is false, so the first loaded marker
         * can replace this point as the camera target.
         */
        void showTargetPoint(Point point, boolean isLocality);

        void showNoTarget();

        void onEventsUpdated();

        void updateEvents(List<MarkerEventModel> events);

    }

    public interface MapPresenter extends BasePresenter {

        void loadPoint();

        void loadEvents();

        void loadUpdatedEvents();

        Icon getMarkerIcon(MarkerEventModel event);

        Icon getMultipleMarkerIcon();

    }
}
