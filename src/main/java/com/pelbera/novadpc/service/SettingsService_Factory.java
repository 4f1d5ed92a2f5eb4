/*
 * Builds SettingsService objects for Dagger. The constructor and create() only store the three
 * providers, and nothing is resolved until get() runs. Each get() then asks every provider for its
 * value and passes the results to newInstance, which calls the SettingsService constructor.
 */
package com.pelbera.novadpc.service;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.pelbera.novadpc.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"javadoc","unchecked","rawtypes"})

public final class SettingsService_Factory implements Factory<SettingsService> {
  private final Provider<Context> contextProvider;

  private final Provider<DevicePolicyManager> devicePolicyManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public SettingsService_Factory(
      Provider<Context> contextProvider,
      Provider<DevicePolicyManager> devicePolicyManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.contextProvider = contextProvider;
    this.devicePolicyManagerProvider = devicePolicyManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public SettingsService get() {
    // Nothing is cached, so each call asks the providers again and returns a new SettingsService.
    // The arguments follow the constructor's parameter order.
    return newInstance(
        contextProvider.get(),
        devicePolicyManagerProvider.get(),
        preferencesHelperProvider.get());
  }

  public static SettingsService_Factory create(
      Provider<Context> contextProvider,
      Provider<DevicePolicyManager> devicePolicyManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SettingsService_Factory(
        contextProvider, devicePolicyManagerProvider, preferencesHelperProvider);
  }

  // Lets callers that already hold the dependencies build a SettingsService without going through
  // providers.
  public static SettingsService newInstance(
      Context context,
      DevicePolicyManager devicePolicyManager,
      PreferencesHelper preferencesHelper) {
    return new SettingsService(context, devicePolicyManager, preferencesHelper);
  }
}
