/*
 * Adapts EventDetailModule.provideUserModelWrapper to the Factory interface. Each get calls the
 * module, which makes a new wrapper, and a null result throws NullPointerException.
 * DaggerAppComponent wraps this factory in a ScopedProvider, so only the first get reaches the
 * module.
 */
package com.dalvotix.vkurse.dagger.module;

import com.dalvotix.vkurse.data.model.UserModelWrapper;

import dagger.internal.Factory;

public final class EventDetailModule_ProvideUserModelWrapperFactory 
    implements Factory<UserModelWrapper> {
  private final EventDetailModule module;

  public EventDetailModule_ProvideUserModelWrapperFactory(EventDetailModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<UserModelWrapper> create(EventDetailModule module) {  
    return new EventDetailModule_ProvideUserModelWrapperFactory(module);
  }

  @Override
  public UserModelWrapper get() {  
    UserModelWrapper provided = module.provideUserModelWrapper();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
