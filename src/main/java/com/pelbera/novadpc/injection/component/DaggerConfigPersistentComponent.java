/*
 * Builds a per-configuration dependency graph on top of an ApplicationComponent, and hands out
 * activity components that fill the fields of MainActivity, DialogActivity and
 * DeviceOwnerActivity. Builder collects the parent component, and build checks it was set. The
 * constructor stores the parent and then initialize wires one Provider per dependency. Parent
 * objects are fetched again on every request and null-checked. MainPresenter and
 * DeviceOwnerPresenter are wrapped in DoubleCheck, so each is built once per instance of this
 * class and shared by every activity component that instance returns. SettingsService and
 * LoadTables are built new for each injected activity.
 */
package com.pelbera.novadpc.injection.component;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.injection.module.ActivityModule;
import com.pelbera.novadpc.service.AndroidForWorkSupportHelper;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.service.SettingsService_Factory;
import com.pelbera.novadpc.ui.device.DeviceOwnerActivity;
import com.pelbera.novadpc.ui.device.DeviceOwnerActivity_MembersInjector;
import com.pelbera.novadpc.ui.device.DeviceOwnerPresenter;
import com.pelbera.novadpc.ui.device.DeviceOwnerPresenter_Factory;
import com.pelbera.novadpc.ui.main.DialogActivity;
import com.pelbera.novadpc.ui.main.DialogActivity_MembersInjector;
import com.pelbera.novadpc.ui.main.MainActivity;
import com.pelbera.novadpc.ui.main.MainActivity_MembersInjector;
import com.pelbera.novadpc.ui.main.MainPresenter;
import com.pelbera.novadpc.ui.main.MainPresenter_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {
  // Parent graph that every provider, getSettingsService and the inner activity component read
  // from; assigned once from the Builder and never replaced.
  private final ApplicationComponent applicationComponent;

  // Each Provider field is assigned exactly once in initialize, which the constructor runs before
  // returning, so none is null by the time activityComponent can be called.
  private Provider<DataManager> dataManagerProvider;

  private Provider<Context> contextProvider;

  private Provider<DevicePolicyManager> devicePolicyManagerProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<AndroidForWorkSupportHelper> androidForWorkSupportHelperProvider;

  private Provider<PackageManager> packageManagerProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  private Provider<DeviceOwnerPresenter> deviceOwnerPresenterProvider;

  // The field must be set here because getSettingsService and the inner component read it later,
  // while initialize reads the same object from the builder.
  private DaggerConfigPersistentComponent(Builder builder) {
    this.applicationComponent = builder.applicationComponent;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Returns a new SettingsService on every call, built from the parent's context,
  // DevicePolicyManager and PreferencesHelper. A null from any of them throws NullPointerException
  // with the given message before construction, so MainActivity and DialogActivity each get their
  // own instance and never a half-built one.
  private SettingsService getSettingsService() {
    return new SettingsService(
        Preconditions.checkNotNull(
            applicationComponent.context(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.devicePolicyManager(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.preferencesHelper(), "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.dataManagerProvider = new DataManagerProvider(builder.applicationComponent);
    this.contextProvider = new ContextProvider(builder.applicationComponent);
    this.devicePolicyManagerProvider = new DevicePolicyManagerProvider(builder.applicationComponent);
    this.preferencesHelperProvider = new PreferencesHelperProvider(builder.applicationComponent);
    // Used only as an input to MainPresenter; activities get their SettingsService from
    // getSettingsService instead.
    this.settingsServiceProvider = SettingsService_Factory.create(
        contextProvider, devicePolicyManagerProvider, preferencesHelperProvider);
    this.androidForWorkSupportHelperProvider =
        new AndroidForWorkSupportHelperProvider(builder.applicationComponent);
    this.packageManagerProvider = new PackageManagerProvider(builder.applicationComponent);
    // DoubleCheck makes the first get() build the MainPresenter from these seven providers, and
    // every later get() from any activity component of this instance returns that same object.
    this.mainPresenterProvider = DoubleCheck.provider(
        MainPresenter_Factory.create(
            dataManagerProvider,
            contextProvider,
            settingsServiceProvider,
            androidForWorkSupportHelperProvider,
            preferencesHelperProvider,
            devicePolicyManagerProvider,
            packageManagerProvider));
    // Cached the same way as mainPresenterProvider, and built from the Context provider alone.
    this.deviceOwnerPresenterProvider =
        DoubleCheck.provider(DeviceOwnerPresenter_Factory.create(contextProvider));
  }

  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    // A null module throws NullPointerException here. Each call returns a new
    // ActivityComponentImpl that shares this instance's cached presenters.
    Preconditions.checkNotNull(activityModule);
    return new ActivityComponentImpl(activityModule);
  }

  // Non-static, so its injection methods reach the enclosing instance's parent component and
  // presenter providers.
  private final class ActivityComponentImpl implements ActivityComponent {
    private ActivityComponentImpl(ActivityModule activityModule) {

    }

    /**
     * Builds a new LoadTables from the parent's null-checked context on each call, so each
     * MainActivity injection gets its own.
     */
    private LoadTables getLoadTables() {
      return new LoadTables(
          Preconditions.checkNotNull(
              applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Sets three fields: the shared cached MainPresenter, a fresh SettingsService and a fresh
     * LoadTables. If the parent returns null, the steps already done stay applied and the
     * exception stops the rest.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectMainPresenter(instance, mainPresenterProvider.get());
      MainActivity_MembersInjector.injectSettingsService(instance, getSettingsService());
      MainActivity_MembersInjector.injectLt(instance, getLoadTables());
      return instance;
    }

    /**
     * Takes PreferencesHelper, DevicePolicyManager and PackageManager straight from the parent,
     * each null-checked in this order, and then adds a fresh SettingsService. A null from the
     * parent at one step leaves the earlier fields set and the later ones untouched.
     */
    private DialogActivity injectDialogActivity(DialogActivity instance) {
      DialogActivity_MembersInjector.injectPreferencesHelper(
          instance,
          Preconditions.checkNotNull(
              applicationComponent.preferencesHelper(), "Cannot return null from a non-@Nullable component method"));
      DialogActivity_MembersInjector.injectDevicePolicyManager(
          instance,
          Preconditions.checkNotNull(
              applicationComponent.devicePolicyManager(), "Cannot return null from a non-@Nullable component method"));
      DialogActivity_MembersInjector.injectPackageManager(
          instance,
          Preconditions.checkNotNull(
              applicationComponent.packageManager(), "Cannot return null from a non-@Nullable component method"));
      DialogActivity_MembersInjector.injectSettingsService(instance, getSettingsService());
      return instance;
    }

    /**
     * Gives the activity the DeviceOwnerPresenter cached by the enclosing component, so repeated
     * injections on the same component reuse one presenter.
     */
    private DeviceOwnerActivity injectDeviceOwnerActivity(DeviceOwnerActivity instance) {
      DeviceOwnerActivity_MembersInjector.injectDeviceOwnerPresenter(instance,
          deviceOwnerPresenterProvider.get());
      return instance;
    }

    /**
     * The inject methods discard the returned instance, because injection works by setting fields
     * on the object passed in.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(DialogActivity activity) {
      injectDialogActivity(activity);
    }

    @Override
    public void inject(DeviceOwnerActivity activity) {
      injectDeviceOwnerActivity(activity);
    }
  }

  // The constructor is private, so instances come only from
  // DaggerConfigPersistentComponent.builder().
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Rejects null immediately with NullPointerException. A second call overwrites the first value
     * and returns the same builder for chaining.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ConfigPersistentComponent build() {
      // Throws if applicationComponent was never set. Each successful build returns a new
      // component with its own presenter caches, so two builds never share a MainPresenter.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerConfigPersistentComponent(this);
    }
  }

  // Adapts the parent's androidForWorkSupportHelper() method to a Provider for MainPresenter. Each
  // get() asks the parent again and throws NullPointerException on null; whether the same object
  // comes back depends on the parent.
  private static class AndroidForWorkSupportHelperProvider
      implements Provider<AndroidForWorkSupportHelper> {
    private final ApplicationComponent applicationComponent;

    AndroidForWorkSupportHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AndroidForWorkSupportHelper get() {
      return Preconditions.checkNotNull(
          applicationComponent.androidForWorkSupportHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Provider over the parent's context(); asks the parent on every get() and throws on null.
  // MainPresenter, SettingsService_Factory and DeviceOwnerPresenter all read from it.
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Provider over the parent's dataManager(), which is called again on each get() and
  // null-checked; only MainPresenter consumes it here.
  private static class DataManagerProvider implements Provider<DataManager> {
    private final ApplicationComponent applicationComponent;

    DataManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DataManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.dataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Provider over the parent's devicePolicyManager(), which is called again on each get() and
  // null-checked; feeds both SettingsService_Factory and MainPresenter.
  private static class DevicePolicyManagerProvider implements Provider<DevicePolicyManager> {
    private final ApplicationComponent applicationComponent;

    DevicePolicyManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DevicePolicyManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.devicePolicyManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Provider over the parent's packageManager(), which is called again on each get() and
  // null-checked; consumed by MainPresenter.
  private static class PackageManagerProvider implements Provider<PackageManager> {
    private final ApplicationComponent applicationComponent;

    PackageManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PackageManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.packageManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Provider over the parent's preferencesHelper(), which is called again on each get() and
  // null-checked; feeds SettingsService_Factory and MainPresenter.
  private static class PreferencesHelperProvider implements Provider<PreferencesHelper> {
    private final ApplicationComponent applicationComponent;

    PreferencesHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreferencesHelper get() {
      return Preconditions.checkNotNull(
          applicationComponent.preferencesHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
