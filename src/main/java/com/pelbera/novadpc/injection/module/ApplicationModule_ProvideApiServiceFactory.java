/*
 * Exposes ApplicationModule.provideApiService through the Factory interface; each get() forwards
 * to the module and rejects a null client.
 */
package com.pelbera.novadpc.injection.module;

import com.pelbera.novadpc.data.remote.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApiServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideApiService(module);
  }

  public static ApplicationModule_ProvideApiServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApiServiceFactory(module);
  }

  // A null from the module throws NullPointerException with the message instead of handing null to
  // a dependent.
  public static ApiService provideApiService(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
