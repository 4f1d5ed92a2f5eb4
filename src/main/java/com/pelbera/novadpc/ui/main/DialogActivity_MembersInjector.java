/*
 * Implements Dagger's MembersInjector for DialogActivity by holding one Provider per injected
 * field. injectMembers asks each provider for a value and writes it straight into the activity's
 * package-visible field, in the order preferences helper, device policy manager, package manager,
 * settings service. The static inject methods set one field each and can be called on their own.
 * Because they assign fields directly, the target fields must stay non-private and in this
 * package. Whether each get() returns a shared or fresh instance depends on how the binding is
 * scoped, not on this class.
 */
package com.pelbera.novadpc.ui.main;

import android.app.admin.DevicePolicyManager;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogActivity_MembersInjector
        implements MembersInjector<DialogActivity> {
    private final Provider<PreferencesHelper> preferencesHelperProvider;
    private final Provider<DevicePolicyManager> devicePolicyManagerProvider;
    private final Provider<PackageManager> packageManagerProvider;
    private final Provider<SettingsService> settingsServiceProvider;

    public DialogActivity_MembersInjector(Provider<PreferencesHelper> preferencesHelperProvider,
                                          Provider<DevicePolicyManager> devicePolicyManagerProvider,
                                          Provider<PackageManager> packageManagerProvider, Provider<SettingsService> settingsServiceProvider) {
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.devicePolicyManagerProvider = devicePolicyManagerProvider;
        this.packageManagerProvider = packageManagerProvider;
        this.settingsServiceProvider = settingsServiceProvider;
    }

    /**
     * Static factory with the same effect as the constructor; it only stores the four providers
     * and injects nothing yet.
     */
    public static MembersInjector<DialogActivity> create(
            Provider<PreferencesHelper> preferencesHelperProvider,
            Provider<DevicePolicyManager> devicePolicyManagerProvider,
            Provider<PackageManager> packageManagerProvider, Provider<SettingsService> settingsServiceProvider) {
        return new DialogActivity_MembersInjector(preferencesHelperProvider, devicePolicyManagerProvider, packageManagerProvider, settingsServiceProvider);
    }

    @Override
    public void injectMembers(DialogActivity instance) {
        // Each get() runs at injection time, so a provider whose value cannot be built fails here
        // rather than when the field is later used.
        injectPreferencesHelper(instance, preferencesHelperProvider.get());
        injectDevicePolicyManager(instance, devicePolicyManagerProvider.get());
        injectPackageManager(instance, packageManagerProvider.get());
        injectSettingsService(instance, settingsServiceProvider.get());
    }

    public static void injectPreferencesHelper(DialogActivity instance, PreferencesHelper preferencesHelper) {
        instance.preferencesHelper = preferencesHelper;
    }

    public static void injectDevicePolicyManager(DialogActivity instance, DevicePolicyManager devicePolicyManager) {
        instance.devicePolicyManager = devicePolicyManager;
    }

    public static void injectPackageManager(DialogActivity instance, PackageManager packageManager) {
        instance.packageManager = packageManager;
    }

    public static void injectSettingsService(DialogActivity instance, SettingsService settingsService) {
        instance.settingsService = settingsService;
    }
}
