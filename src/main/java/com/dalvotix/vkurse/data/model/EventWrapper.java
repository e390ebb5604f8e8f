/*
 * Converts API event objects into the app's models: map markers from EventMarker and detail
 * records from Event. Marker list conversion drops entries that have no place. Detail conversion
 * turns the start date from seconds into milliseconds and builds the event's link from its screen
 * name.
 */
package com.dalvotix.vkurse.data.model;

import com.dalvotix.vkurse.data.model.api.event.detail.Event;
import com.dalvotix.vkurse.data.model.api.event.marker.EventMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EventWrapper {

    public MarkerEventModel toMarkerEventModel(EventMarker marker){
        // Needs marker.getPlace() to be non-null; the list method checks this, but direct callers
        // must ensure it themselves.
        return new MarkerEventModel.Builder()
                .setLocation(new Point(Double.valueOf(marker.getPlace().getLatitude()), Double.valueOf(marker.getPlace().getLongitude())))
                .setMemberStatus(marker.getMemberStatus())
                .setId(marker.getEventId())
                .build();
    }

    /**
     * Synchronized on the wrapper instance. Input order is kept and markers without a place are
     * skipped, so three markers with one place missing give two models.
     */
    public synchronized List<MarkerEventModel> toMarkerEventModels(List<EventMarker> markers){
        List<MarkerEventModel> marks = new ArrayList<>();
        for(EventMarker marker : markers){
            if(marker.getPlace() != null)
                marks.add(toMarkerEventModel(marker));
        }
        return marks;
    }

    public EventDetailModel toEventDetailModel(Event event){
        // event.getPlace() must be non-null. The start date is multiplied by 1000, so 1500000000
        // seconds becomes 1500000000000 milliseconds.
        return new EventDetailModel.Builder()
                .setAddress(event.getPlace().getAddress())
                .setTitle(event.getName())
                .setPhoto50(event.getPhoto50())
                .setMemberStatus(event.getMemberStatus())
                .setStartTime(TimeUnit.SECONDS.toMillis(event.getStartDate()))
                .setPhoto100(event.getPhoto100())
                .setUrl("https://vk.com/".concat(event.getScreenName()))
                .setPhoto200(event.getPhoto200())
                .setId(event.getEventId())
                .setStatus(event.getStatus())
                .setDescription(event.getDescription())
                .build();
    }
}
