package com.dalvotix.vkurse.data.model.base;

/**
 * Базовый класс для любой сущности - мероприятие
 */

public abstract class BaseEvent {
    public abstract long getEventId();

    /**
     * Equality by event id only, across all BaseEvent subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BaseEvent) {
            return getEventId() == ((BaseEvent)obj).getEventId();
        } else return super.equals(obj);
    }

    /**
     * Matches equals: equal events have the same id and so the same hash.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(getEventId()).hashCode();
    }
}
