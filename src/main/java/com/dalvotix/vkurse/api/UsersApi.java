/*
 * Declares Retrofit calls for friend data: friends.get is mapped twice, once returning only ids
 * and once returning full Friend objects with the requested fields. A third call checks which of
 * the listed users belong to a group. Each call returns an RxJava Observable.
 */
package com.dalvotix.vkurse.api;

import com.dalvotix.vkurse.data.model.api.ApiModel;
import com.dalvotix.vkurse.data.model.api.ApiModelArray;
import com.dalvotix.vkurse.data.model.api.ResponseArray;
import com.dalvotix.vkurse.data.model.api.friends.full.Friend;
import com.dalvotix.vkurse.data.model.api.friends.ids.FriendsIdsResponse;
import com.dalvotix.vkurse.data.model.api.friends.member_status.FriendMemberStatus;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UsersApi {
    @GET("/method/friends.get")
    Observable<ApiModel<FriendsIdsResponse>> getFriendsIds(@Query("access_token") String accessToken,
                                                           @Query("v") String version);

    /**
     * Same endpoint as getFriendsIds; sending fields changes the shape of the payload, so a
     * different response type is declared.
     */
    @GET("/method/friends.get")
    Observable<ApiModel<ResponseArray<Friend>>> getFriends(@Query("access_token") String accessToken,
                                                           @Query("fields") String fields,
                                                           @Query("v") String version);

    /**
     * All ids go in the single user_ids string. No access_token parameter is declared on this
     * call.
     */
    @GET("method/groups.isMember")
    Observable<ApiModelArray<FriendMemberStatus>> getFriendsMemberStatus(@Query("group_id") long groupId,
                                                                         @Query("user_ids") String friendsIds,
                                                                         @Query("v") String version);
}
