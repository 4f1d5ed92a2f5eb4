/*
 * Exposes ApplicationModule's DevicePolicyManager through the Factory interface; each get()
 * forwards to the module and rejects null.
 */
package com.pelbera.novadpc.injection.module;

import android.app.admin.DevicePolicyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideDevicePolicyManagerFactory implements Factory<DevicePolicyManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDevicePolicyManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DevicePolicyManager get() {
    return provideDevicePolicyManager(module);
  }

  public static ApplicationModule_ProvideDevicePolicyManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDevicePolicyManagerFactory(module);
  }

  // This check turns a null from getSystemService into an immediate NullPointerException carrying
  // the message, so the failure happens here rather than later in a dependent.
  public static DevicePolicyManager provideDevicePolicyManager(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideDevicePolicyManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
