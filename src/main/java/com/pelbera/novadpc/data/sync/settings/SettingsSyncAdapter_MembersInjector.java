/*
 * Fills the three injected fields of a SettingsSyncAdapter from Dagger providers. injectMembers
 * takes one value from each provider and assigns it through the static helpers, which other code
 * can also call to set a single field.
 */
package com.pelbera.novadpc.data.sync.settings;

import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsSyncAdapter_MembersInjector implements MembersInjector<SettingsSyncAdapter> {
  /**
   * Each provider is read on every injectMembers call, so the component's scopes decide whether
   * instances are shared.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  /**
   * Stores the providers without calling them; nothing is created until injectMembers runs.
   */
  public SettingsSyncAdapter_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<SettingsService> settingsServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  /**
   * Static factory that the component uses; it matches the constructor argument for argument.
   */
  public static MembersInjector<SettingsSyncAdapter> create(
      Provider<DataManager> dataManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<SettingsService> settingsServiceProvider) {
    return new SettingsSyncAdapter_MembersInjector(dataManagerProvider, preferencesHelperProvider, settingsServiceProvider);
  }

  @Override
  public void injectMembers(SettingsSyncAdapter instance) {
    // Fields are set in declaration order, and every one is assigned before injectMembers returns
    // to the adapter's constructor.
    injectDataManager(instance, dataManagerProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  /**
   * The fields are package-private, which lets this class in the same package assign them
   * directly.
   */
  public static void injectDataManager(SettingsSyncAdapter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPreferencesHelper(SettingsSyncAdapter instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }

  /**
   * Sets the service that applySettings uses to change USB debugging and system update policy.
   */
  public static void injectSettingsService(SettingsSyncAdapter instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }
}
