/*
 * Builds AndroidForWorkSupportHelper instances for Dagger from a Context provider. create wraps
 * the provider, and each get asks it for a context and constructs a fresh helper through
 * newInstance. Because this factory never stores the helper, any reuse of one helper has to come
 * from whatever wraps the factory.
 */
package com.pelbera.novadpc.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidForWorkSupportHelper_Factory implements Factory<AndroidForWorkSupportHelper> {
  private final Provider<Context> contextProvider;

  public AndroidForWorkSupportHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidForWorkSupportHelper get() {
    // A new helper is made on every call, e.g. two get calls give two distinct objects.
    return newInstance(contextProvider.get());
  }

  public static AndroidForWorkSupportHelper_Factory create(Provider<Context> contextProvider) {
    return new AndroidForWorkSupportHelper_Factory(contextProvider);
  }

  public static AndroidForWorkSupportHelper newInstance(Context context) {
    return new AndroidForWorkSupportHelper(context);
  }
}
