/*
 * Implements Dagger's MembersInjector for BaseRepository by assigning its six package-private
 * injected fields from providers. The providers are given once, through create or the constructor,
 * and kept. Each injectMembers call then takes one value from every provider and writes it
 * straight into the instance. It does not touch apiHelper, which BaseRepository builds itself
 * after injection.
 */
package com.dalvotix.vkurse.data;

import android.content.Context;

import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.UserModelWrapper;
import com.dalvotix.vkurse.util.IconUtil;
import com.dalvotix.vkurse.util.NetworkUtil;
import com.dalvotix.vkurse.util.PreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;
  private final Provider<Context> contextProvider;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<IconUtil> iconUtilProvider;
  private final Provider<EventWrapper> eventWrapperProvider;
  private final Provider<UserModelWrapper> userModelWrapperProvider;

  public BaseRepository_MembersInjector(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<Context> contextProvider,
      Provider<NetworkUtil> networkUtilProvider,
      Provider<IconUtil> iconUtilProvider,
      Provider<EventWrapper> eventWrapperProvider,
      Provider<UserModelWrapper> userModelWrapperProvider) {
    // These checks run only when Java assertions are enabled. Without them, a null provider is
    // stored and fails only later, at its get() call inside injectMembers.
    assert preferenceHelperProvider != null;
    this.preferenceHelperProvider = preferenceHelperProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert iconUtilProvider != null;
    this.iconUtilProvider = iconUtilProvider;
    assert eventWrapperProvider != null;
    this.eventWrapperProvider = eventWrapperProvider;
    assert userModelWrapperProvider != null;
    this.userModelWrapperProvider = userModelWrapperProvider;
  }

  /**
   * A static factory with the same parameter order as the constructor, so callers can hold the
   * injector as the MembersInjector interface.
   */
  public static MembersInjector<BaseRepository> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<Context> contextProvider,
      Provider<NetworkUtil> networkUtilProvider,
      Provider<IconUtil> iconUtilProvider,
      Provider<EventWrapper> eventWrapperProvider,
      Provider<UserModelWrapper> userModelWrapperProvider) {
    return new BaseRepository_MembersInjector(
        preferenceHelperProvider,
        contextProvider,
        networkUtilProvider,
        iconUtilProvider,
        eventWrapperProvider,
        userModelWrapperProvider);
  }

  @Override
  public void injectMembers(BaseRepository instance) {
    // A null target is rejected before any provider is asked for a value, so a bad call has no
    // side effects on the providers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned one by one, and no assignment reads another field, so their order
    // does not matter. A provider that throws leaves the earlier fields set and the later ones
    // null.
    instance.preferenceHelper = preferenceHelperProvider.get();
    instance.context = contextProvider.get();
    instance.networkUtil = networkUtilProvider.get();
    instance.iconUtil = iconUtilProvider.get();
    instance.eventWrapper = eventWrapperProvider.get();
    instance.userModelWrapper = userModelWrapperProvider.get();
  }
}
