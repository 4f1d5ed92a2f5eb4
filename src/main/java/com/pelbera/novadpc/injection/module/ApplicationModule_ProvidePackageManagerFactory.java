/*
 * Exposes ApplicationModule's PackageManager through the Factory interface; each get() forwards to
 * the module and rejects null.
 */
package com.pelbera.novadpc.injection.module;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePackageManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PackageManager get() {
    return providePackageManager(module);
  }

  public static ApplicationModule_ProvidePackageManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePackageManagerFactory(module);
  }

  // Calls the module's getPackageManager-based provider every time and caches nothing. A null
  // result throws NullPointerException with the message.
  public static PackageManager providePackageManager(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providePackageManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
