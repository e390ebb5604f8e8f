/*
 * Adapts MapModule.provideEventWrapper to the Factory interface. Each get calls the module, which
 * makes a new EventWrapper, and a null result throws NullPointerException. DaggerAppComponent
 * wraps it in a ScopedProvider, so only the first get reaches the module.
 */
package com.dalvotix.vkurse.dagger.module;

import com.dalvotix.vkurse.data.model.EventWrapper;

import dagger.internal.Factory;

public final class MapModule_ProvideMapEventWrapperFactory implements Factory<EventWrapper> {
  private final MapModule module;

  public MapModule_ProvideMapEventWrapperFactory(MapModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<EventWrapper> create(MapModule module) {  
    return new MapModule_ProvideMapEventWrapperFactory(module);
  }

  @Override
  public EventWrapper get() {  
    EventWrapper provided = module.provideEventWrapper();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
