/*
 * Exposes the device admin receiver's ComponentName from ApplicationModule through the Factory
 * interface. Each get() forwards to the module and rejects null.
 */
package com.pelbera.novadpc.injection.module;

import android.content.ComponentName;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideDeviceAdminReceiverComponentNameFactory implements Factory<ComponentName> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDeviceAdminReceiverComponentNameFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ComponentName get() {
    return provideDeviceAdminReceiverComponentName(module);
  }

  public static ApplicationModule_ProvideDeviceAdminReceiverComponentNameFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideDeviceAdminReceiverComponentNameFactory(module);
  }

  // A null ComponentName throws NullPointerException with the message, so dependents always
  // receive a name.
  public static ComponentName provideDeviceAdminReceiverComponentName(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideDeviceAdminReceiverComponentName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
