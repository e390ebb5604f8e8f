/*
 * Builds an IconUtil by asking the Context provider for a Context and passing it to
 * AppModule.provideIconUtil. It does no caching of its own; DaggerAppComponent wraps it in a
 * ScopedProvider, which keeps the first result.
 */
package com.dalvotix.vkurse.dagger.module;

import android.content.Context;

import com.dalvotix.vkurse.util.IconUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideIconUtilFactory implements Factory<IconUtil> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideIconUtilFactory(AppModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static Factory<IconUtil> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvideIconUtilFactory(module, contextProvider);
  }

  @Override
  public IconUtil get() {  
    // Runs on every get. Without the outer ScopedProvider, a new IconUtil would be made each time.
    // A null result becomes a NullPointerException.
    IconUtil provided = module.provideIconUtil(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
