/*
 * Root singleton Dagger graph built from ApplicationModule. Its provision methods expose the
 * shared objects to callers and to ConfigPersistentComponent. These are the application context,
 * data and preference helpers, the API service, the event bus, the device policy manager, the
 * admin receiver component name and the package manager. As a dependent component,
 * ConfigPersistentComponent can reach only the bindings listed here. Its inject methods fill the
 * fields of sync, admin and authenticator objects that already exist.
 */
package com.pelbera.novadpc.injection.component;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.data.remote.ApiService;
import com.pelbera.novadpc.data.remote.interceptor.TokenAuthenticator;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncAdapter;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncService;
import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.injection.module.ApplicationModule;
import com.pelbera.novadpc.service.AndroidForWorkSupportHelper;
import com.pelbera.novadpc.util.RxEventBus;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    @ApplicationContext
    Context context();

    Application application();

    DataManager dataManager();

    ApiService ashApiService();

    PreferencesHelper preferencesHelper();

    RxEventBus eventBus();

    AndroidForWorkSupportHelper androidForWorkSupportHelper();

    DevicePolicyManager devicePolicyManager();

    ComponentName ashDeviceAdminReceiverComponentName();

    PackageManager packageManager();

    void inject(SettingsSyncAdapter settingsSyncAdapter);

    void inject(SettingsSyncService settingsSyncService);

    void inject(DeviceAdminReceiver deviceAdminReceiver);

    void inject(TokenAuthenticator tokenAuthenticator);

}
