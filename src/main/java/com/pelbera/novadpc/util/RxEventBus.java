package com.pelbera.novadpc.util;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The application's event bus; the component hands out its one instance.
 */
@Singleton
public class RxEventBus {

    @Inject
    public RxEventBus() {
    }
}
