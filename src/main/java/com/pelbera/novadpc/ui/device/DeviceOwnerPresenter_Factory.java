/*
 * Creates a DeviceOwnerPresenter on each get call, passing whatever context the provider returns
 * at that moment. newInstance builds one directly from a context, and create wraps a provider in a
 * new factory.
 */
package com.pelbera.novadpc.ui.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceOwnerPresenter_Factory implements Factory<DeviceOwnerPresenter> {
  private final Provider<Context> contextProvider;

  public DeviceOwnerPresenter_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceOwnerPresenter get() {  
    return newInstance(contextProvider.get());
  }

  public static DeviceOwnerPresenter_Factory create(Provider<Context> contextProvider) {  
    return new DeviceOwnerPresenter_Factory(contextProvider);
  }

  public static DeviceOwnerPresenter newInstance(Context context) {
    return new DeviceOwnerPresenter(context);
  }
}
