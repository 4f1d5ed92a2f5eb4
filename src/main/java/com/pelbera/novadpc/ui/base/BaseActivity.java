/*
 * Activity base that builds a ConfigPersistentComponent from the application's component in
 * onCreate, then derives the activity component from it with an ActivityModule bound to this
 * activity.
 */
package com.pelbera.novadpc.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.injection.component.ActivityComponent;
import com.pelbera.novadpc.injection.component.ConfigPersistentComponent;
import com.pelbera.novadpc.injection.component.DaggerConfigPersistentComponent;
import com.pelbera.novadpc.injection.module.ActivityModule;

/**
 * Builds the activity's components on the application graph; subclasses inject themselves with
 * getActivityComponent().
 */
public class BaseActivity extends Activity {

    private ConfigPersistentComponent configPersistentComponent;
    private ActivityComponent activityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt on every onCreate, so a recreated activity gets a new component.
        configPersistentComponent = DaggerConfigPersistentComponent.builder()
                .applicationComponent(DPCApplication.get(this).getComponent())
                .build();
        activityComponent = configPersistentComponent.activityComponent(new ActivityModule(this));
    }

    /**
     * Null until onCreate has run; subclasses call it after super.onCreate.
     */
    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }
}
