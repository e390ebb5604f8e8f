package com.dalvotix.vkurse.data.model.base;

/**
 * Базовый класс для любой сущности - человек/друг
 */
public abstract class BaseUser {
    public abstract long getUserId();

    /**
     * Equality by user id only, across all BaseUser subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BaseUser) {
            return getUserId() == ((BaseUser)obj).getUserId();
        } else return super.equals(obj);
    }

    /**
     * Matches equals: equal users have the same id and so the same hash.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(getUserId()).hashCode();
    }
}
