/*
 * Implements AppComponent by creating providers for the six objects a BaseRepository receives and
 * passing them to one members injector. A Builder collects the modules. build requires an
 * AppModule and creates default instances of the other three modules. The private constructor then
 * calls initialize once to create the providers. Each provider is wrapped in a ScopedProvider, so
 * within one component each object is made on first request and reused afterwards.
 * injectRepository therefore shares those same instances across every repository it fills.
 */
package com.dalvotix.vkurse.dagger.component;

import android.content.Context;

import com.dalvotix.vkurse.dagger.module.ApiHelperModule;
import com.dalvotix.vkurse.dagger.module.AppModule;
import com.dalvotix.vkurse.dagger.module.AppModule_ProvideContextFactory;
import com.dalvotix.vkurse.dagger.module.AppModule_ProvideIconUtilFactory;
import com.dalvotix.vkurse.dagger.module.AppModule_ProvideNetworkUtilFactory;
import com.dalvotix.vkurse.dagger.module.AppModule_ProvidePreferenceHelperFactory;
import com.dalvotix.vkurse.dagger.module.EventDetailModule;
import com.dalvotix.vkurse.dagger.module.EventDetailModule_ProvideUserModelWrapperFactory;
import com.dalvotix.vkurse.dagger.module.MapModule;
import com.dalvotix.vkurse.dagger.module.MapModule_ProvideMapEventWrapperFactory;
import com.dalvotix.vkurse.data.BaseRepository;
import com.dalvotix.vkurse.data.BaseRepository_MembersInjector;
import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.UserModelWrapper;
import com.dalvotix.vkurse.util.IconUtil;
import com.dalvotix.vkurse.util.NetworkUtil;
import com.dalvotix.vkurse.util.PreferenceHelper;

import dagger.MembersInjector;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private MembersInjector<BaseRepository> repositoryMembersInjector;
  private Provider<PreferenceHelper> providePreferenceHelperProvider;
  private Provider<Context> provideContextProvider;
  private Provider<NetworkUtil> provideNetworkUtilProvider;
  private Provider<IconUtil> provideIconUtilProvider;
  private Provider<EventWrapper> provideEventWrapperProvider;
  private Provider<UserModelWrapper> provideUserModelWrapperProvider;

  private DaggerAppComponent(Builder builder) {  
    // builder only arrives from Builder.build, which has already checked appModule and filled in
    // the other modules.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: provideContextProvider must exist before the NetworkUtil and IconUtil providers
   * that take it, and all six providers must exist before the members injector captures them, or
   * it would hold nulls.
   */
  private void initialize(final Builder builder) {  
    this.providePreferenceHelperProvider = ScopedProvider.create(AppModule_ProvidePreferenceHelperFactory.create(builder.appModule));

    this.provideContextProvider = ScopedProvider.create(AppModule_ProvideContextFactory.create(builder.appModule));

    // The Context comes from the scoped provider, so NetworkUtil and IconUtil are both built with
    // the same Application object.
    this.provideNetworkUtilProvider = ScopedProvider.create(AppModule_ProvideNetworkUtilFactory.create(builder.appModule, provideContextProvider));

    this.provideIconUtilProvider = ScopedProvider.create(AppModule_ProvideIconUtilFactory.create(builder.appModule, provideContextProvider));

    // The factory's get calls MapModule.provideEventWrapper; the scoping means one EventWrapper is
    // shared by all injected repositories.
    this.provideEventWrapperProvider = ScopedProvider.create(MapModule_ProvideMapEventWrapperFactory.create(builder.mapModule));

    this.provideUserModelWrapperProvider = ScopedProvider.create(EventDetailModule_ProvideUserModelWrapperFactory.create(builder.eventDetailModule));

    this.repositoryMembersInjector = BaseRepository_MembersInjector.create(providePreferenceHelperProvider, provideContextProvider, provideNetworkUtilProvider, provideIconUtilProvider, provideEventWrapperProvider, provideUserModelWrapperProvider);
  }

  @Override
  public void injectRepository(BaseRepository repository) {  
    // Does not create the repository: the caller constructs it and passes it here to have its
    // fields set.
    repositoryMembersInjector.injectMembers(repository);
  }

  /**
   * Only AppModule has a setter, so the other three modules can only come from the defaults that
   * build creates.
   */
  public static final class Builder {
    private AppModule appModule;
    private ApiHelperModule apiHelperModule;
    private MapModule mapModule;
    private EventDetailModule eventDetailModule;
    
    private Builder() {  
    }
    
    public AppComponent build() {  
      // AppModule has no default because it needs the Application, so a missing module fails here
      // instead of at the first injection.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (apiHelperModule == null) {
        this.apiHelperModule = new ApiHelperModule();
      }
      if (mapModule == null) {
        this.mapModule = new MapModule();
      }
      if (eventDetailModule == null) {
        this.eventDetailModule = new EventDetailModule();
      }
      return new DaggerAppComponent(this);
    }
    
    /**
     * A null argument throws NullPointerException immediately; this is separate from the
     * IllegalStateException that build throws when the setter was never called. Returns this for
     * chaining.
     */
    public Builder setAppModule(AppModule appModule) {  
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
