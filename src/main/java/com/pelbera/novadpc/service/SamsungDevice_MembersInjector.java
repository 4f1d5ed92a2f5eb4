/*
 * Dagger MembersInjector that sets SamsungDevice's package-private settingsService field from a
 * Provider, calling the provider once for each injectMembers call.
 */
package com.pelbera.novadpc.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SamsungDevice_MembersInjector implements MembersInjector<SamsungDevice> {
  private final Provider<SettingsService> settingsServiceProvider;

  public SamsungDevice_MembersInjector(Provider<SettingsService> settingsServiceProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
  }

  public static MembersInjector<SamsungDevice> create(
      Provider<SettingsService> settingsServiceProvider) {
    return new SamsungDevice_MembersInjector(settingsServiceProvider);
  }

  @Override
  public void injectMembers(SamsungDevice instance) {
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  public static void injectSettingsService(SamsungDevice instance,
      SettingsService settingsService) {
    // SamsungDevice has no default service, so this assignment is what makes its delegating
    // methods usable. It works because the injector shares SamsungDevice's package.
    instance.settingsService = settingsService;
  }
}
