/*
 * Defines the two sides of the event-detail screen. EventDetailPresenter takes requests to load an
 * event, load its participants and change the user's attendance status. EventDetailView receives
 * the results, the errors and captcha prompts. EventDetailFragment implements the view and builds
 * an EventDetailPresenter around itself.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import com.dalvotix.vkurse.base.BasePresenter;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.UserModel;

import java.util.List;

public class EventDetailContract {

    public interface EventDetailPresenter extends BasePresenter {

        void loadEvent(long eventId);

        void loadParticipants(long eventId);

        /**
         * captchaSid and captchaKey are null on a first attempt and carry the user's answer
         * after a captcha prompt.
         */
        void updateStatus(long eventId, int status, String captchaSid, String captchaKey);

    }

    public interface EventDetailView {

        void showLoadError(Throwable e);

        void showEvent(EventDetailModel event);

        void addFriends(List<UserModel> friends);

        void clearFriends();

        /**
         * The view must pass captchaSid back to updateStatus with the same eventId and status,
         * together with the user's answer.
         */
        void showCaptcha(long eventId, int status, String captchaSid, String captchaImg);

        void onFriendsLoaded();

        void showFriendsError(Throwable e);

        void onStatusUpdated(boolean success, int status);

    }

}
