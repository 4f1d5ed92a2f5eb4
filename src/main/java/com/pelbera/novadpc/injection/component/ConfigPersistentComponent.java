/*
 * Component scoped to ConfigPersistent that depends on ApplicationComponent and returns a new
 * ActivityComponent for each ActivityModule passed in.
 */
package com.pelbera.novadpc.injection.component;

import com.pelbera.novadpc.injection.ConfigPersistent;
import com.pelbera.novadpc.injection.module.ActivityModule;

import dagger.Component;

@ConfigPersistent
@Component(dependencies = ApplicationComponent.class)
public interface ConfigPersistentComponent {

    ActivityComponent activityComponent(ActivityModule activityModule);

}
