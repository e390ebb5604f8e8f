/*
 * Repository for the event detail screen, adding event icons, participants, detail loading and
 * image display on top of the join and leave calls it inherits. Every method except loadImage
 * forwards directly to the icon utility or the API helper and returns its Observable unchanged.
 */
package com.dalvotix.vkurse.data;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.UserModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Observable;

public class EventDetailRepository extends LeaveJoinRepository {

    public Drawable getEventIcon(EventDetailModel detail){
        return iconUtil.getEventIcon(detail);
    }

    public Observable<List<UserModel>> getEventParticipants(long eventId){
        return apiHelper.getFriendsAtEvent(eventId);
    }

    public Observable<EventDetailModel> loadEventDetailsFromMarkers(List<MarkerEventModel> markers){
        // Detail loading for a set of map markers, as opposed to loadEventDetail, which takes a
        // single event id.
        return apiHelper.getEventDetailAt(markers);
    }

    public void loadImage(String imageUrl, ImageView imageView){
        // Picasso loads the image asynchronously into the view through the injected context, so
        // this returns before the image is shown.
        Picasso.with(context).load(imageUrl).into(imageView);
    }

    public Observable<EventDetailModel> loadEventDetail(long eventId){
        return apiHelper.loadEventDetail(eventId);
    }
}
