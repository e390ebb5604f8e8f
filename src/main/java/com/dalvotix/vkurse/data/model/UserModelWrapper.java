/*
 * Turns API user data into UserModel objects and turns lists of models back into id lists. Both
 * single conversions build the profile link by appending the domain to a fixed prefix, but they
 * choose different photo sizes.
 */
package com.dalvotix.vkurse.data.model;

import com.dalvotix.vkurse.data.model.api.friends.full.Friend;
import com.dalvotix.vkurse.data.model.api.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserModelWrapper {

    public UserModel toUserModel(UserInfo info){
        // Full user info maps the 100 photo as small and the 200 photo as large.
        return new UserModel.Builder()
                .setName(info.getFirstName())
                .setPhotoUrl(info.getPhoto100())
                .setLargePhotoUrl(info.getPhoto200())
                .setSurname(info.getLastName())
                .setId(info.getUserId())
                .setUrl("https://vk.com/".concat(info.getDomain()))
                .build();
    }

    /**
     * Used only by toUserModels; friend data maps the 50 photo as small and the 100 photo as
     * large.
     */
    private UserModel toUserModel(Friend friend){
        return new UserModel.Builder()
                .setName(friend.getFirstName())
                .setPhotoUrl(friend.getPhoto50())
                .setLargePhotoUrl(friend.getPhoto100())
                .setSurname(friend.getLastName())
                .setId(friend.getUserId())
                .setUrl("https://vk.com/".concat(friend.getDomain()))
                .build();
    }

    public List<UserModel> toUserModels(List<Friend> friends){
        // Keeps the input order; an empty list gives an empty list.
        List<UserModel> models = new ArrayList<>();
        for(Friend friend : friends){
            models.add(toUserModel(friend));
        }
        return models;
    }

    public List<Long> toUserIds(List<UserModel> models){
        // Ids come out in model order, boxed to Long, and duplicates are kept.
        List<Long> ids = new ArrayList<>();
        for(UserModel model : models){
            ids.add(model.getUserId());
        }

        return ids;
    }

}
