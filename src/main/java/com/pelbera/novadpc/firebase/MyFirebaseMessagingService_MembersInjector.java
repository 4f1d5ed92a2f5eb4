/*
 * Dagger MembersInjector for MyFirebaseMessagingService. injectMembers pulls one SettingsService
 * from the held Provider on each call. It writes that object into the service's package-private
 * settingsService field through the static injectSettingsService, which callers can also use
 * directly with an instance already in hand.
 */
package com.pelbera.novadpc.firebase;

import com.pelbera.novadpc.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFirebaseMessagingService_MembersInjector
    implements MembersInjector<MyFirebaseMessagingService> {
  private final Provider<SettingsService> settingsServiceProvider;

  public MyFirebaseMessagingService_MembersInjector(
      Provider<SettingsService> settingsServiceProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<SettingsService> settingsServiceProvider) {
    return new MyFirebaseMessagingService_MembersInjector(settingsServiceProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  public static void injectSettingsService(
      MyFirebaseMessagingService instance, SettingsService settingsService) {
    instance.settingsService = settingsService;
  }
}
