/*
 * Binds one activity into the graph, both as Activity and as a Context marked @ActivityContext, so
 * injected code can ask for the activity's context apart from the application's.
 */
package com.pelbera.novadpc.injection.module;

import android.app.Activity;
import android.content.Context;

import com.pelbera.novadpc.injection.ActivityContext;

import dagger.Provides;

@dagger.Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }

    @Provides
    @ActivityContext
    Context providesContext() {
        return activity;
    }
}
