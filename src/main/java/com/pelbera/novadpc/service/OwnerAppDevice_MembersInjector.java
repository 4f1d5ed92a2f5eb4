/*
 * Injects a SettingsService into OwnerAppDevice. injectMembers fetches one from the stored
 * Provider on each call and assigns it through the static injectSettingsService, which writes the
 * instance's settingsService field directly. create only wraps the provider in a new injector.
 */
package com.pelbera.novadpc.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OwnerAppDevice_MembersInjector implements MembersInjector<OwnerAppDevice> {
  private final Provider<SettingsService> settingsServiceProvider;

  public OwnerAppDevice_MembersInjector(Provider<SettingsService> settingsServiceProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
  }

  public static MembersInjector<OwnerAppDevice> create(
      Provider<SettingsService> settingsServiceProvider) {
    return new OwnerAppDevice_MembersInjector(settingsServiceProvider);
  }

  public static void injectSettingsService(OwnerAppDevice instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  @Override
  public void injectMembers(OwnerAppDevice instance) {
    injectSettingsService(instance, settingsServiceProvider.get());
  }
}
