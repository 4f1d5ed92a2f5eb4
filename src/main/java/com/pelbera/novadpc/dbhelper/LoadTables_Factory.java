/*
 * Dagger factory that creates LoadTables from a Context provider. Each get call fetches a Context
 * and builds a new instance, and that constructor also replaces the static dbhelper every
 * LoadTables shares.
 */
package com.pelbera.novadpc.dbhelper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadTables_Factory implements Factory<LoadTables> {
  private final Provider<Context> contextProvider;

  public LoadTables_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadTables get() {
    return newInstance(contextProvider.get());
  }

  public static LoadTables_Factory create(Provider<Context> contextProvider) {
    return new LoadTables_Factory(contextProvider);
  }

  public static LoadTables newInstance(Context context) {
    return new LoadTables(context);
  }
}
