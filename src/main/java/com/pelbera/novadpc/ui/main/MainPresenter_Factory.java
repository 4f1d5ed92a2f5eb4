/*
 * Creates MainPresenter objects for the dependency graph. The constructor and create() only store
 * the seven providers, so nothing is resolved until get() runs. Each get() call asks every
 * provider again and builds a new presenter. Four of the values go through newInstance into the
 * constructor, and the other three are written to presenter fields once the constructor has
 * returned. Code in the presenter's constructor therefore cannot rely on packageManager,
 * preferencesHelper or devicePolicyManager.
 */
package com.pelbera.novadpc.ui.main;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.service.AndroidForWorkSupportHelper;
import com.pelbera.novadpc.service.SettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds MainPresenter with its four constructor arguments, then sets its three @Inject fields.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class MainPresenter_Factory implements Factory<MainPresenter> {
  // Each provider is held unresolved. Whether two presenters share a dependency is up to the
  // provider passed in, not this factory.
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<AndroidForWorkSupportHelper> androidForWorkSupportHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<DevicePolicyManager> devicePolicyManagerProvider;

  private final Provider<PackageManager> packageManagerProvider;

  public MainPresenter_Factory(Provider<DataManager> dataManagerProvider,
      Provider<Context> contextProvider, Provider<SettingsService> settingsServiceProvider,
      Provider<AndroidForWorkSupportHelper> androidForWorkSupportHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DevicePolicyManager> devicePolicyManagerProvider,
      Provider<PackageManager> packageManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.contextProvider = contextProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.androidForWorkSupportHelperProvider = androidForWorkSupportHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.devicePolicyManagerProvider = devicePolicyManagerProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public MainPresenter get() {
    // Constructor arguments are resolved in parameter order, data manager first, before any field
    // provider is asked.
    MainPresenter instance = newInstance(dataManagerProvider.get(), contextProvider.get(),
        settingsServiceProvider.get(), androidForWorkSupportHelperProvider.get());
    // The constructor has already run by this point, so it sees none of these three values from
    // this factory.
    instance.packageManager = packageManagerProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.devicePolicyManager = devicePolicyManagerProvider.get();
    return instance;
  }

  // Only wraps the providers in a new factory; no dependency is fetched until get() runs.
  public static MainPresenter_Factory create(Provider<DataManager> dataManagerProvider,
      Provider<Context> contextProvider, Provider<SettingsService> settingsServiceProvider,
      Provider<AndroidForWorkSupportHelper> androidForWorkSupportHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DevicePolicyManager> devicePolicyManagerProvider,
      Provider<PackageManager> packageManagerProvider) {
    return new MainPresenter_Factory(dataManagerProvider, contextProvider, settingsServiceProvider,
        androidForWorkSupportHelperProvider, preferencesHelperProvider, devicePolicyManagerProvider,
        packageManagerProvider);
  }

  // Builds a presenter without the three field values, so a caller using this directly must assign
  // packageManager, preferencesHelper and devicePolicyManager itself.
  public static MainPresenter newInstance(DataManager dataManager, Context context,
      SettingsService settingsService, AndroidForWorkSupportHelper androidForWorkSupportHelper) {
    return new MainPresenter(dataManager, context, settingsService, androidForWorkSupportHelper);
  }
}
