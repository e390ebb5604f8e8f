/*
 * Supplies a new EventWrapper on each call; it is shared only through the scoped provider around
 * its factory.
 */
package com.dalvotix.vkurse.dagger.module;

import com.dalvotix.vkurse.data.model.EventWrapper;

import javax.inject.Singleton;

public class MapModule {

    @Singleton
    public EventWrapper provideEventWrapper() {
        return new EventWrapper();
    }
}
