/*
 * Supplies the Context exposed by an ActivityModule through the Factory interface; each get()
 * forwards to the module's providesContext and rejects null.
 */
package com.pelbera.novadpc.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityModule_ProvidesContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_ProvidesContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesContext(module);
  }

  public static ActivityModule_ProvidesContextFactory create(ActivityModule module) {
    return new ActivityModule_ProvidesContextFactory(module);
  }

  // No caching: each call goes back to the module. A null result throws NullPointerException with
  // the message, so callers can rely on a non-null Context.
  public static Context providesContext(ActivityModule instance) {
    return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
