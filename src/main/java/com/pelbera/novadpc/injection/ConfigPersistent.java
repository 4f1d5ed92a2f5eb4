/*
 * Scope for bindings that live as long as one ConfigPersistentComponent instance, retained at
 * runtime.
 */
package com.pelbera.novadpc.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigPersistent {
}
