/*
 * User record built through its Builder from API user or friend data by UserModelWrapper. It holds
 * the name, two photo links, a profile link and an id. No setters exist outside the Builder, so a
 * built model changes only if its Builder is used again.
 */
package com.dalvotix.vkurse.data.model;

import com.dalvotix.vkurse.data.model.base.BaseUser;

public class UserModel extends BaseUser {

    protected String name;
    protected String surname;
    protected String photoUrl;
    protected String largePhotoUrl;
    protected String url;
    /**
     * Returned by getUserId as the implementation of BaseUser's accessor.
     */
    protected long id;


    /**
     * Private, so a Builder is the only way to create one.
     */
    private UserModel(){}

    /**
     * build returns the same model every time, and fields never set stay null or zero.
     */
    public static class Builder{
        private UserModel model = new UserModel();

        public Builder setId(long id) {
            this.model.id = id;
            return this;
        }

        public Builder setName(String name) {
            model.name = name;
            return this;
        }

        public UserModel build() {
            return model;
        }

        public Builder setSurname(String surname) {
            model.surname = surname;
            return this;
        }

        public Builder setPhotoUrl(String photoUrl) {
            model.photoUrl = photoUrl;
            return this;
        }

        public Builder setLargePhotoUrl(String largePhotoUrl) {
            model.largePhotoUrl = largePhotoUrl;
            return this;
        }

        public Builder setUrl(String url) {
            model.url = url;
            return this;
        }
    }

    @Override
    public long getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getPhotoUrl() {
        // The source size depends on the conversion: a 100-pixel photo from UserInfo and a
        // 50-pixel photo from Friend. The large photo is one step up in each case.
        return photoUrl;
    }

    public String getLargePhotoUrl() {
        return largePhotoUrl;
    }

    public String getUrl() {
        return url;
    }
}
