/*
 * Fills the five injected fields of a DeviceAdminReceiver from providers. injectMembers takes one
 * value from each provider and hands it to the matching static setter, which writes the
 * package-private field directly; that direct write is why the class sits in the receiver's
 * package. create builds an injector from the five providers.
 */
package com.pelbera.novadpc.data.local;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceAdminReceiver_MembersInjector implements MembersInjector<DeviceAdminReceiver> {
  /**
   * Each provider is kept instead of its value, so every injectMembers call gets the values
   * current at that time.
   */
  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<DevicePolicyManager> devicePolicyManagerProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<Context> contextProvider;

  public DeviceAdminReceiver_MembersInjector(Provider<SettingsService> settingsServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DevicePolicyManager> devicePolicyManagerProvider,
      Provider<PackageManager> packageManagerProvider, Provider<Context> contextProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.devicePolicyManagerProvider = devicePolicyManagerProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<DeviceAdminReceiver> create(
      Provider<SettingsService> settingsServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DevicePolicyManager> devicePolicyManagerProvider,
      Provider<PackageManager> packageManagerProvider, Provider<Context> contextProvider) {
    return new DeviceAdminReceiver_MembersInjector(settingsServiceProvider, preferencesHelperProvider,
        devicePolicyManagerProvider, packageManagerProvider, contextProvider);
  }

  @Override
  public void injectMembers(DeviceAdminReceiver instance) {
    // The fields are set in declaration order with one provider call each; a provider that throws
    // leaves the later fields unset, while the earlier ones are already written.
    injectSettingsService(instance, settingsServiceProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
    // The device policy manager and package manager come from providers like the rest, not from
    // the receiver's own context.
    injectDevicePolicyManager(instance, devicePolicyManagerProvider.get());
    injectPackageManager(instance, packageManagerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * The static setters let a caller set one field alone without building an injector; each only
   * assigns, with no null check.
   */
  public static void injectSettingsService(DeviceAdminReceiver instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  public static void injectPreferencesHelper(DeviceAdminReceiver instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }

  public static void injectDevicePolicyManager(DeviceAdminReceiver instance,
      DevicePolicyManager devicePolicyManager) {
    instance.devicePolicyManager = devicePolicyManager;
  }

  public static void injectPackageManager(DeviceAdminReceiver instance,
      PackageManager packageManager) {
    instance.packageManager = packageManager;
  }

  public static void injectContext(DeviceAdminReceiver instance, Context context) {
    instance.context = context;
  }
}
