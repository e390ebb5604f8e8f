/*
 * Supplies a new UserModelWrapper on each call; it is shared only through the scoped provider that
 * wraps its factory.
 */
package com.dalvotix.vkurse.dagger.module;

import com.dalvotix.vkurse.data.model.UserModelWrapper;

import javax.inject.Singleton;

public class EventDetailModule {
    @Singleton
    public UserModelWrapper provideUserModelWrapper() {
        return new UserModelWrapper();
    }
}
