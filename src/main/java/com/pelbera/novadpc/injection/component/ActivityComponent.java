/*
 * Per-activity Dagger subcomponent built from ActivityModule through
 * ConfigPersistentComponent.activityComponent; its inject methods fill the @Inject fields of the
 * three activities it names.
 */
package com.pelbera.novadpc.injection.component;

import com.pelbera.novadpc.injection.PerActivity;
import com.pelbera.novadpc.injection.module.ActivityModule;
import com.pelbera.novadpc.ui.device.DeviceOwnerActivity;
import com.pelbera.novadpc.ui.main.DialogActivity;
import com.pelbera.novadpc.ui.main.MainActivity;

import dagger.Subcomponent;

@PerActivity
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(MainActivity activity);

    void inject(DeviceOwnerActivity activity);

    void inject(DialogActivity activity);

}
