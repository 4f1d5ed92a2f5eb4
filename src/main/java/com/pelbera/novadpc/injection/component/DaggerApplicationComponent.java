/*
 * Implements ApplicationComponent by wiring providers from ApplicationModule and the helper
 * factories. Builder.build checks that a module was supplied, and the constructor keeps it and
 * runs initialize once to create every provider in dependency order. Providers wrapped in
 * DoubleCheck hand out one cached instance for the component's lifetime. SettingsService and the
 * context are not cached, so each request builds or fetches them anew. Provision methods read from
 * these providers, and the inject methods write cached or new objects into existing instances
 * field by field.
 */
package com.pelbera.novadpc.injection.component;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.DataManager_Factory;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver_MembersInjector;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.data.local.PreferencesHelper_Factory;
import com.pelbera.novadpc.data.remote.ApiService;
import com.pelbera.novadpc.data.remote.interceptor.TokenAuthenticator;
import com.pelbera.novadpc.data.remote.interceptor.TokenAuthenticator_MembersInjector;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncAdapter;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncAdapter_MembersInjector;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncService;
import com.pelbera.novadpc.injection.module.ApplicationModule;
import com.pelbera.novadpc.injection.module.ApplicationModule_ProvideApiServiceFactory;
import com.pelbera.novadpc.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.pelbera.novadpc.injection.module.ApplicationModule_ProvideContextFactory;
import com.pelbera.novadpc.injection.module.ApplicationModule_ProvideDeviceAdminReceiverComponentNameFactory;
import com.pelbera.novadpc.injection.module.ApplicationModule_ProvideDevicePolicyManagerFactory;
import com.pelbera.novadpc.injection.module.ApplicationModule_ProvidePackageManagerFactory;
import com.pelbera.novadpc.service.AndroidForWorkSupportHelper;
import com.pelbera.novadpc.service.AndroidForWorkSupportHelper_Factory;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.service.SettingsService_Factory;
import com.pelbera.novadpc.util.RxEventBus;
import com.pelbera.novadpc.util.RxEventBus_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<ApiService> provideApiServiceProvider;

  private Provider<Context> provideContextProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<DevicePolicyManager> provideDevicePolicyManagerProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<AndroidForWorkSupportHelper> androidForWorkSupportHelperProvider;

  private Provider<PackageManager> providePackageManagerProvider;

  private Provider<ComponentName> provideDeviceAdminReceiverComponentNameProvider;

  private Provider<RxEventBus> rxEventBusProvider;

  // The module is kept so context(), application() and getSettingsService can call module methods
  // directly instead of going through a provider.
  private final ApplicationModule applicationModule;

  private DaggerApplicationComponent(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
    initialize(applicationModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Order matters: each factory captures the provider fields it is given when created.
  // provideContextProvider must be set before PreferencesHelper's factory, and
  // settingsServiceProvider before DataManager's, or those factories would hold null.
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule module) {

    this.provideApiServiceProvider =
        DoubleCheck.provider(ApplicationModule_ProvideApiServiceFactory.create(module));

    // Context is not wrapped in DoubleCheck, so each get asks the module again.
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(module);

    this.preferencesHelperProvider =
        DoubleCheck.provider(PreferencesHelper_Factory.create(provideContextProvider));

    this.provideDevicePolicyManagerProvider =
        DoubleCheck.provider(ApplicationModule_ProvideDevicePolicyManagerFactory.create(module));

    // This provider is left unwrapped, so every get constructs a new SettingsService from the same
    // three dependencies; the cached DataManager keeps the one it received first.
    this.settingsServiceProvider =
        SettingsService_Factory.create(
            provideContextProvider, provideDevicePolicyManagerProvider, preferencesHelperProvider);

    // DoubleCheck caches the first DataManager built, so its API service, preferences and
    // SettingsService are resolved just once per component.
    this.dataManagerProvider =
        DoubleCheck.provider(
            DataManager_Factory.create(
                provideApiServiceProvider,
                preferencesHelperProvider,
                settingsServiceProvider,
                provideContextProvider));

    this.androidForWorkSupportHelperProvider =
        DoubleCheck
            .provider(AndroidForWorkSupportHelper_Factory.create(provideContextProvider));

    this.providePackageManagerProvider =
        DoubleCheck.provider(ApplicationModule_ProvidePackageManagerFactory.create(module));

    this.provideDeviceAdminReceiverComponentNameProvider =
        DoubleCheck.provider(ApplicationModule_ProvideDeviceAdminReceiverComponentNameFactory.create(module));

    this.rxEventBusProvider =
        DoubleCheck.provider(RxEventBus_Factory.create());
  }

  @Override
  public Context context() {
    // Calls the module method directly rather than through provideContextProvider; both paths
    // reach the same module method.
    return ApplicationModule_ProvideContextFactory.provideContext(applicationModule);
  }

  @Override
  public Application application() {
     return ApplicationModule_ProvideApplicationFactory.provideApplication(applicationModule);
  }

  @Override
  public DataManager dataManager() {
     // The first call builds DataManager and later calls return that same object.
     return dataManagerProvider.get();
  }

  @Override
  public ApiService ashApiService() {
     return provideApiServiceProvider.get();
  }

  @Override
  public PreferencesHelper preferencesHelper() {
     return preferencesHelperProvider.get();
  }

  @Override
  public RxEventBus eventBus() {
     return rxEventBusProvider.get();
  }

  @Override
  public AndroidForWorkSupportHelper androidForWorkSupportHelper() {
     return androidForWorkSupportHelperProvider.get();
  }

  @Override
  public DevicePolicyManager devicePolicyManager() {
     return provideDevicePolicyManagerProvider.get();
  }

  @Override
  public ComponentName ashDeviceAdminReceiverComponentName() {
     return provideDeviceAdminReceiverComponentNameProvider.get();
  }

  @Override
  public PackageManager packageManager() {
     return providePackageManagerProvider.get();
  }

  @Override
  public void inject(SettingsSyncAdapter settingsSyncAdapter) {
    injectSettingsSyncAdapter(settingsSyncAdapter);
  }

  @Override
  public void inject(SettingsSyncService settingsSyncService) {
  }

  @Override
  public void inject(DeviceAdminReceiver deviceAdminReceiver) {
    injectDeviceAdminReceiver(deviceAdminReceiver);
  }

  // Writes DataManager, PreferencesHelper and a new SettingsService into the adapter's fields; the
  // first two are the component-wide cached instances.
  private SettingsSyncAdapter injectSettingsSyncAdapter(SettingsSyncAdapter instance) {
    SettingsSyncAdapter_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    SettingsSyncAdapter_MembersInjector.injectPreferencesHelper(
        instance, preferencesHelperProvider.get());
    SettingsSyncAdapter_MembersInjector.injectSettingsService(
        instance, getSettingsService());
    return instance;
  }

  private DeviceAdminReceiver injectDeviceAdminReceiver(DeviceAdminReceiver instance) {
    // Each receiver injection gets its own new SettingsService but shares the cached preferences,
    // policy manager and package manager.
    DeviceAdminReceiver_MembersInjector.injectSettingsService(instance, getSettingsService());
    DeviceAdminReceiver_MembersInjector.injectPreferencesHelper(
        instance, preferencesHelperProvider.get());
    DeviceAdminReceiver_MembersInjector.injectDevicePolicyManager(
        instance, provideDevicePolicyManagerProvider.get());
    DeviceAdminReceiver_MembersInjector.injectPackageManager(
        instance, providePackageManagerProvider.get());
    DeviceAdminReceiver_MembersInjector.injectContext(
        instance, ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    return instance;
  }

  // Builds SettingsService directly instead of through settingsServiceProvider but with the same
  // inputs, so each call returns a distinct object.
  private SettingsService getSettingsService() {
    return new SettingsService(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule),
        provideDevicePolicyManagerProvider.get(), preferencesHelperProvider.get());
  }

  @Override
  public void inject(TokenAuthenticator tokenAuthenticator) {
    injectTokenAuthenticator(tokenAuthenticator);
  }

  // Only DataManager is injected, so every authenticator shares the component's single
  // DataManager.
  private TokenAuthenticator injectTokenAuthenticator(TokenAuthenticator instance) {
    TokenAuthenticator_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  // Collects the required ApplicationModule before build can create the component.
  public static final class Builder {
    private ApplicationModule module;

    private Builder() {}

    public ApplicationComponent build() {
      // checkBuilderRequirement throws IllegalStateException when applicationModule was never
      // called.
      Preconditions.checkBuilderRequirement(module, ApplicationModule.class);
      return new DaggerApplicationComponent(module);
    }

    public Builder applicationModule(ApplicationModule module) {
      // A null module is rejected here with a NullPointerException, before build is reached.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
