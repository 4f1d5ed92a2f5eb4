/*
 * Dagger MembersInjector that fills RootedDevice's package-private settingsService field from a
 * Provider, calling the provider once for each injectMembers call.
 */
package com.pelbera.novadpc.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RootedDevice_MembersInjector implements MembersInjector<RootedDevice> {
  private final Provider<SettingsService> settingsServiceProvider;

  public RootedDevice_MembersInjector(Provider<SettingsService> settingsServiceProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
  }

  public static MembersInjector<RootedDevice> create(
      Provider<SettingsService> settingsServiceProvider) {
    return new RootedDevice_MembersInjector(settingsServiceProvider);
  }

  @Override
  public void injectMembers(RootedDevice instance) {
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  public static void injectSettingsService(RootedDevice instance, SettingsService settingsService) {
    // Direct assignment works because the injector shares RootedDevice's package. It overwrites
    // the default service the field initializer created.
    instance.settingsService = settingsService;
  }
}
