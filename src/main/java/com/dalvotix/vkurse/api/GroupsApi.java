/*
 * Declares Retrofit calls to the VK groups methods: searching groups to build event markers,
 * fetching one group's details, and joining or leaving a group. Each method returns an RxJava
 * Observable that sends its request when it is subscribed. All four calls pass the access token
 * and the API version as query parameters.
 */
package com.dalvotix.vkurse.api;

import com.dalvotix.vkurse.data.model.api.ApiModel;
import com.dalvotix.vkurse.data.model.api.ApiModelArray;
import com.dalvotix.vkurse.data.model.api.ResponseArray;
import com.dalvotix.vkurse.data.model.api.event.JoinResponse.JoinLeaveResponse;
import com.dalvotix.vkurse.data.model.api.event.detail.Event;
import com.dalvotix.vkurse.data.model.api.event.marker.EventMarker;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GroupsApi {
    /**
     * The result is an ApiModel that wraps a ResponseArray of EventMarker. The three int
     * parameters are primitives, so they are always sent, while Retrofit leaves out any string
     * parameter that is null.
     */
    @GET("/method/groups.search")
    Observable<ApiModel<ResponseArray<EventMarker>>> getEventsMarkers(
            @Query("access_token") String token,
            @Query("q") String keys,
            @Query("country_id") int countryId,
            @Query("city_id") int cityId,
            @Query("fields") String fields,
            @Query("future") int future,
            @Query("type") String type,
            @Query("v") String version);


    /**
     * Only one group_id is sent, but the response is still parsed into the array wrapper
     * ApiModelArray of Event.
     */
    @GET("/method/groups.getById")
    Observable<ApiModelArray<Event>> getEventById(@Query("access_token") String accessToken,
                                                  @Query("group_id") long groupId,
                                                  @Query("fields") String fields,
                                                  @Query("v") String version);

    /**
     * not_sure is sent as an int flag. When captcha_sid and captcha_key are null, Retrofit leaves
     * them out of the URL.
     */
    @GET("/method/groups.join")
    Observable<JoinLeaveResponse> joinToEvent(@Query("access_token") String accessToken,
                                        @Query("group_id") long groupId,
                                        @Query("not_sure") int notSure,
                                        @Query("captcha_sid") String captchaSid,
                                        @Query("captcha_key") String captchaKey,
                                        @Query("v") String version);

    /**
     * Uses the same JoinLeaveResponse type and captcha pair as joinToEvent, but has no not_sure
     * parameter.
     */
    @GET("/method/groups.leave")
    Observable<JoinLeaveResponse> leaveFromEvent(@Query("access_token") String accessToken,
                                        @Query("group_id") long groupId,
                                        @Query("captcha_sid") String captchaSid,
                                        @Query("captcha_key") String captchaKey,
                                        @Query("v") String version);
}
