/*
 * Builds a NetworkUtil by asking the Context provider for a Context and passing it to
 * AppModule.provideNetworkUtil. It does no caching of its own; DaggerAppComponent wraps it in a
 * ScopedProvider, which keeps the first result.
 */
package com.dalvotix.vkurse.dagger.module;

import android.content.Context;

import com.dalvotix.vkurse.util.NetworkUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideNetworkUtilFactory implements Factory<NetworkUtil> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideNetworkUtilFactory(AppModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static Factory<NetworkUtil> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvideNetworkUtilFactory(module, contextProvider);
  }

  @Override
  public NetworkUtil get() {  
    // Runs on every get. Without the outer ScopedProvider, a new NetworkUtil would be made each
    // time. A null result becomes a NullPointerException.
    NetworkUtil provided = module.provideNetworkUtil(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
