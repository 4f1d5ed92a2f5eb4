/*
 * Fills DeviceOwnerActivity's injected field: each injectMembers call asks the provider for a
 * presenter and writes it into the package-visible deviceOwnerPresenter field.
 */
package com.pelbera.novadpc.ui.device;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceOwnerActivity_MembersInjector implements MembersInjector<DeviceOwnerActivity> {
  private final Provider<DeviceOwnerPresenter> deviceOwnerPresenterProvider;

  public DeviceOwnerActivity_MembersInjector(Provider<DeviceOwnerPresenter> deviceOwnerPresenterProvider) {  
    this.deviceOwnerPresenterProvider = deviceOwnerPresenterProvider;
  }

  public static MembersInjector<DeviceOwnerActivity> create(Provider<DeviceOwnerPresenter> deviceOwnerPresenterProvider) {  
    return new DeviceOwnerActivity_MembersInjector(deviceOwnerPresenterProvider);
  }

  @Override
  public void injectMembers(DeviceOwnerActivity instance) {  
    // Whether this is a fresh presenter or a shared one depends on the provider's scope, not on
    // this class.
    injectDeviceOwnerPresenter(instance, deviceOwnerPresenterProvider.get());
  }

  public static void injectDeviceOwnerPresenter(DeviceOwnerActivity instance, DeviceOwnerPresenter deviceOwnerPresenter) {  
    instance.deviceOwnerPresenter = deviceOwnerPresenter;
  }
}
