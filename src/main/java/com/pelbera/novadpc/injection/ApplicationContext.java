/*
 * Qualifier marking a Context binding as the application context; ApplicationComponent.context()
 * carries it.
 */
package com.pelbera.novadpc.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
