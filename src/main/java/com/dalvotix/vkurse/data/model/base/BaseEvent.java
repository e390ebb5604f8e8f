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
}
