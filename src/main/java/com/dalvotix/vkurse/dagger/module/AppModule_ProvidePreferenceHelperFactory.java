/*
 * Adapts AppModule.providePreferenceHelper to the Factory interface. Each get asks the module for
 * a helper and throws NullPointerException on null.
 */
package com.dalvotix.vkurse.dagger.module;

import com.dalvotix.vkurse.util.PreferenceHelper;

import dagger.internal.Factory;

public final class AppModule_ProvidePreferenceHelperFactory implements Factory<PreferenceHelper> {
  private final AppModule module;

  public AppModule_ProvidePreferenceHelperFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<PreferenceHelper> create(AppModule module) {  
    return new AppModule_ProvidePreferenceHelperFactory(module);
  }

  @Override
  public PreferenceHelper get() {  
    // The module builds a new PreferenceHelper on each call, so sharing one helper depends on the
    // ScopedProvider around this factory.
    PreferenceHelper provided = module.providePreferenceHelper();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
