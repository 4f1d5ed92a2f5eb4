/*
 * Exposes ApplicationModule's JobScheduler through the Factory interface; each get() forwards to
 * the module and rejects null.
 */
package com.pelbera.novadpc.injection.module;

import android.app.job.JobScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideJobSchedulerFactory implements Factory<JobScheduler> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideJobSchedulerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public JobScheduler get() {
    return provideJobScheduler(module);
  }

  public static ApplicationModule_ProvideJobSchedulerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideJobSchedulerFactory(module);
  }

  // Converts a null from the module's getSystemService lookup into a NullPointerException with the
  // message, so callers never get a null scheduler.
  public static JobScheduler provideJobScheduler(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideJobScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
