/*
 * MembersInjector for MainActivity: holds one provider per injected field and, in injectMembers,
 * takes a value from each and writes it into the activity's package-private fields. The static
 * inject methods each set one field and can be called on their own.
 */
package com.pelbera.novadpc.ui.main;

import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> mainPresenterProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<LoadTables> ltProvider;

  public MainActivity_MembersInjector(Provider<MainPresenter> mainPresenterProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<LoadTables> ltProvider) {
    this.mainPresenterProvider = mainPresenterProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.ltProvider = ltProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MainPresenter> mainPresenterProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<LoadTables> ltProvider) {
    return new MainActivity_MembersInjector(mainPresenterProvider, settingsServiceProvider, ltProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get happens per injection; whether it returns a shared or a new instance depends on the
    // provider's binding.
    injectMainPresenter(instance, mainPresenterProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
    injectLt(instance, ltProvider.get());
  }

  public static void injectMainPresenter(MainActivity instance, MainPresenter mainPresenter) {
    // Direct field write, which works because the field is package-private and this class shares
    // its package.
    instance.mainPresenter = mainPresenter;
  }

  public static void injectSettingsService(MainActivity instance, SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  public static void injectLt(MainActivity instance, LoadTables lt) {
    instance.lt = lt;
  }
}
