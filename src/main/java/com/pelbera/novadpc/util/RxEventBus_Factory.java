/*
 * Hands out RxEventBus objects through one shared factory instance. Each get() builds a new bus,
 * so a single bus per application depends on the caller caching it.
 */
package com.pelbera.novadpc.util;

import dagger.internal.Factory;

public final class RxEventBus_Factory implements Factory<RxEventBus> {
  private static final RxEventBus_Factory INSTANCE = new RxEventBus_Factory();

  @Override
  public RxEventBus get() {
    return newInstance();
  }

  public static RxEventBus_Factory create() {
    return INSTANCE;
  }

  public static RxEventBus newInstance() {
    return new RxEventBus();
  }
}
