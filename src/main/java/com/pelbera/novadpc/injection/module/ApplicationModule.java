/*
 * Declares the application-wide objects this program can inject, all derived from the single
 * Application passed to the constructor. The Application serves both as itself and as the
 * @ApplicationContext Context. Singleton-scoped methods fetch platform services and build the API
 * client and the admin receiver name from that Application.
 */
package com.pelbera.novadpc.injection.module;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.remote.ApiService;
import com.pelbera.novadpc.injection.ApplicationContext;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module that provides objects which will live during the application lifecycle.
 */
@dagger.Module
public class ApplicationModule {
    /**
     * Every provider method reads from this one Application, so it must be non-null for any of
     * them to work.
     */
    protected final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        // Returns the same object as provideApplication, typed as a Context and marked with the
        // @ApplicationContext qualifier so it can be requested separately from other Context
        // bindings.
        return application;
    }

    @Provides
    @Singleton
    ApiService provideApiService() {
        return ApiService.Creator.newApiService(application);
    }

    @Provides
    @Singleton
    PackageManager providePackageManager(){
        return application.getPackageManager();
    }

    @Provides
    @Singleton
    DevicePolicyManager provideDevicePolicyManager(){
        // The cast relies on DEVICE_POLICY_SERVICE yielding a DevicePolicyManager. A null from
        // getSystemService reaches the caller, and the matching factory turns it into a
        // NullPointerException.
        return (DevicePolicyManager) application.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Provides
    @Singleton
    ComponentName provideDeviceAdminReceiverComponentName() {
        // Built from the Application by DeviceAdminReceiver.getComponentName, so it refers to a
        // component inside this Application.
        return DeviceAdminReceiver.getComponentName(application);
    }

    @Provides
    @Singleton
    JobScheduler provideJobScheduler() {
        return (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

}
