/*
 * Supplies DataManager instances to the dependency graph: the constructor keeps one Provider per
 * constructor argument, and get() resolves all four and passes them to newInstance, which calls
 * the injected constructor. create is the static way to build the factory from those providers,
 * and newInstance lets a caller build a DataManager from ready values.
 */
package com.pelbera.novadpc.data;

import android.content.Context;

import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.data.remote.ApiService;
import com.pelbera.novadpc.service.SettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DataManager_Factory implements Factory<DataManager> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<Context> contextProvider;

  public DataManager_Factory(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<Context> contextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataManager get() {
    // Each call asks every provider again, so each get() returns a new DataManager; any
    // single-instance behaviour has to come from whatever wraps this factory.
    return newInstance(apiServiceProvider.get(), preferencesHelperProvider.get(),
        settingsServiceProvider.get(), contextProvider.get());
  }

  public static DataManager_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<Context> contextProvider) {
    return new DataManager_Factory(apiServiceProvider, preferencesHelperProvider,
        settingsServiceProvider, contextProvider);
  }

  public static DataManager newInstance(ApiService apiService,
      PreferencesHelper preferencesHelper, SettingsService settingsService, Context context) {
    return new DataManager(apiService, preferencesHelper, settingsService, context);
  }
}
