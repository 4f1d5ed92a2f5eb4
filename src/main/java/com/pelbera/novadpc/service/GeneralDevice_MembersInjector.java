/*
 * Dagger members injector for GeneralDevice. create wraps a Provider, and injectMembers takes one
 * SettingsService from it and writes it into the instance's settingsService field, replacing what
 * the GeneralDevice constructor stored there.
 */
package com.pelbera.novadpc.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeneralDevice_MembersInjector implements MembersInjector<GeneralDevice> {

    private final Provider<SettingsService> settingsServiceProvider;

    public GeneralDevice_MembersInjector(Provider<SettingsService> provider) {
        this.settingsServiceProvider = provider;
    }

    public static MembersInjector<GeneralDevice> create(Provider<SettingsService> provider) {
        return new GeneralDevice_MembersInjector(provider);
    }

    public static void injectSettingsService(GeneralDevice instance, SettingsService settingsService) {
        instance.settingsService = settingsService;
    }

    @Override public void injectMembers(GeneralDevice instance) {
        // get is called on every injection, so the provider's scoping decides whether separate
        // GeneralDevice instances share one service.
        injectSettingsService(instance, settingsServiceProvider.get());
    }
}
