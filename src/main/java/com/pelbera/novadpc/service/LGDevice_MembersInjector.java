/*
 * Sets LGDevice.settingsService from a Provider. create wraps the provider, and injectMembers
 * fetches a SettingsService from it on each call and assigns it through the static
 * injectSettingsService, replacing the instance the LGDevice constructor built.
 */
package com.pelbera.novadpc.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LGDevice_MembersInjector implements MembersInjector<LGDevice> {
  private final Provider<SettingsService> settingsServiceProvider;

  public LGDevice_MembersInjector(Provider<SettingsService> settingsServiceProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
  }

  public static MembersInjector<LGDevice> create(
      Provider<SettingsService> settingsServiceProvider) {
    return new LGDevice_MembersInjector(settingsServiceProvider);
  }

  public static void injectSettingsService(LGDevice instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  @Override
  public void injectMembers(LGDevice instance) {
    injectSettingsService(instance, settingsServiceProvider.get());
  }
}
