/*
 * Runs the device-owner setup flow behind MainMvpView and the app lockdown tied to the screen-lock
 * password. start() waits for Google Play services. A chain of DataManager calls follows, and each
 * one is launched from the previous step's success callback. The steps share one subscription
 * field, so only the latest call stays subscribed, and they share the ACCESS_TOKEN string set by
 * the first step. Failures go to the view's onInitializationError and to a log table through the
 * static insertLog. The profile steps apply server policies through Device. The package methods
 * hide, suspend or restore launchable apps and keep the affected names in PreferencesHelper sets
 * so the changes can be undone.
 */
package com.pelbera.novadpc.ui.main;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbera.novadpc.R;
import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncAdapter;
import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.injection.ConfigPersistent;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.service.AndroidForWorkSupportHelper;
import com.pelbera.novadpc.service.AppConsts;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.ui.base.BasePresenter;
import com.pelbera.novadpc.util.GeneralUtils;
import com.pelbera.novadpc.util.PackageUtils;
import com.pelbera.novadpc.util.ProvisioningStateUtil;
import com.pelbera.novadpc.util.RxUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ConfigPersistent
public class MainPresenter extends BasePresenter<MainMvpView> implements Observer {

    public static final String ACTION_PASSWORD_REQUIREMENTS_CHANGED = "com.ash.apps.dpc.policy.PASSWORD_REQUIREMENTS_CHANGED";
    private static final int CHANGE_PASSWORD_NOTIFICATION_ID = 101;
    private static final long DELAY = 30;
    /**
     * Name of the file that holds failed-password timestamps. It lives under the app-private
     * directory named by LOGS_DIR, and logFile joins the two into one path.
     */
    private static final String FAILED_PASSWORD_LOG_FILE = "failed_pw_attempts_timestamps.log";
    private static final String LOGS_DIR = "logs";
    private static final int PASSWORD_EXPIRATION_NOTIFICATION_ID = 2;
    private static final int PASSWORD_FAILED_NOTIFICATION_ID = 102;

    private final DataManager dataManager;
    private final Context context;
    private final AndroidForWorkAccountSupport androidForWorkAccountSupport;
    private final SettingsService settingsService;

    /**
     * Field-injected members are set only after the constructor returns. The constructor therefore
     * cannot use packageManager, preferencesHelper or devicePolicyManager.
     */
    @Inject
    PackageManager packageManager;
    @Inject
    PreferencesHelper preferencesHelper;
    @Inject
    DevicePolicyManager devicePolicyManager;
    private boolean passqualityflag;
    /**
     * Static so that the static insertLog can reach it. Every new presenter replaces it in the
     * constructor, and insertLog needs at least one presenter to have been built.
     */
    private static LoadTables lt;

    /**
     * Holds the one in-flight Rx call of the setup chain. Each step unsubscribes it before
     * subscribing anew, and detachView cancels it. A step dropped in mid-call therefore never runs
     * its callbacks.
     */
    private Subscription subscription;
    private int attempts = 0;
    /**
     * start sets this before asking for the working environment, and both the success and failure
     * callbacks clear it. Repeated start calls while a request is pending therefore do not begin a
     * second request.
     */
    private boolean ensuringEnvironment = false;
    /**
     * Server token from the first chain step. It is empty until getAccessToken succeeds, and every
     * later network step sends it, so those steps must run after the first.
     */
    public String ACCESS_TOKEN = "";


    /**
     * Scratch list that insertLog and the profile-details handler rebuild before each table
     * insert. Because it is static, all presenters share it.
     */
    private static List<String> lst;


    @Inject
    public MainPresenter(DataManager dataManager, @ApplicationContext Context context,
                         SettingsService settingsService,
                         AndroidForWorkSupportHelper androidForWorkSupportHelper) {
        this.dataManager = dataManager;
        this.context = context;
        this.settingsService = settingsService;
        // The account-support object is taken from the helper once here. It serves both the
        // environment check in start and the account add in onAuthToken.
        this.androidForWorkAccountSupport = androidForWorkSupportHelper.getAndroidForWorkAccountSupport();
        lt = new LoadTables(context);
    }


    @Override
    public void detachView() {
        super.detachView();
        // Cancels whichever chain step is in flight, since all steps share this field. The null
        // check covers a view that detaches before any network call has started.
        if (subscription != null) subscription.unsubscribe();
    }


    /**
     * Adds to the stored non-password set each package that is hidden on the device but is not in
     * the password-policy set. Existing entries stay, so the set only grows here. Example: if A
     * and B are hidden and the password-policy set holds B, only A is added.
     */
    public void initialiseNonSettingsDisabledPackages(ComponentName componentName) {
        Set<String> disabledPackages = preferencesHelper.getNonPasswordPolicyDisabledPackages();
        Set<String> passwordPolicyDisabledPackages = preferencesHelper.getPasswordPolicyDisabledPackages();

        // MATCH_UNINSTALLED_PACKAGES also lists packages uninstalled with their data kept, so
        // their hidden state is checked as well.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);

        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);

            if (packageInfo != null) {
                if (devicePolicyManager.isApplicationHidden(componentName, packageInfo.packageName)) {
                    if (!passwordPolicyDisabledPackages.contains(packageInfo.packageName)) {
                        disabledPackages.add(packageInfo.packageName);
                    }
                }
            }
        }

        preferencesHelper.putNonPasswordPolicyDisabledPackages(disabledPackages);
    }

    /**
     * With disablePackages true, it first records packages hidden by other means, then hides or
     * suspends launchable apps. With false, it restores everything in the password-policy set.
     * shouldSuspend is passed through and decides between hiding and suspending.
     */
    public void ensureApplicationState(boolean disablePackages, boolean shouldSuspend) {

        ComponentName componentName = DeviceAdminReceiver.getComponentName(context);
        if (disablePackages) {
            // The snapshot runs before disableWorkSensitivePackages, so it sees only packages that
            // were hidden before this pass.
            initialiseNonSettingsDisabledPackages(componentName);
            disableWorkSensitivePackages(componentName, shouldSuspend);
        } else {
            enablePackages(componentName);

        }
    }


    /**
     * Adds the package to the caller's running set before acting. When isSchedule is true, the
     * whole set so far is suspended in one call, so earlier packages are suspended again.
     * Otherwise only this package is hidden. Example with isSchedule true and packages A then B:
     * the calls suspend {A}, then {A, B}.
     */
    @SuppressLint("NewApi")
    private void hideOrSchedulePackage(ComponentName componentName, Set<String> disabledPackages, PackageInfo packageInfo, boolean shouldSuspend) {
        disabledPackages.add(packageInfo.packageName);

        if (isSchedule(shouldSuspend)) {
                devicePolicyManager.setPackagesSuspended(componentName, disabledPackages.toArray(new String[0]), true);
        } else {
            devicePolicyManager.setApplicationHidden(componentName, packageInfo.packageName, true);
        }
    }

    /**
     * True only when ProvisioningStateUtil.versionIsAtLeastN() holds and shouldSuspend is false,
     * and only that case suspends. Example: shouldSuspend true always gives false here, so the
     * package is hidden whatever the version.
     */
    private boolean isSchedule(boolean shouldSuspend) {
        return ProvisioningStateUtil.versionIsAtLeastN() && !shouldSuspend;
    }

    /**
     * Hides or suspends each installed package that shouldDisablePackage selects. It is
     * synchronized with enablePackages on this presenter, so a disable pass and a restore pass
     * cannot interleave their preference writes. If no package was acted on, the stored
     * password-policy set is left untouched.
     */
    public synchronized void disableWorkSensitivePackages(ComponentName componentName, boolean shouldSuspend) {
        Set<String> disabledPackages = new HashSet<>();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);

        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);

            if (packageInfo != null) {
                if (shouldDisablePackage(packageInfo)) {
                    hideOrSchedulePackage(componentName, disabledPackages, packageInfo, shouldSuspend);
                }
            }
        }

        // Unites with the stored set, so packages disabled by an earlier pass stay listed for
        // enablePackages to restore.
        if (!disabledPackages.isEmpty()) {
            disabledPackages.addAll(preferencesHelper.getPasswordPolicyDisabledPackages());
            preferencesHelper.putPasswordPolicyDisabledPackages(disabledPackages);
        }
    }

    /**
     * Selects a package only if all of these hold: it has a launch intent, it is not this app,
     * PackageUtils does not report it as already hidden, and it is not a settings package. A
     * package that fails any one test is left alone.
     */
    private boolean shouldDisablePackage(PackageInfo packageInfo) {
        if (!PackageUtils.hasLaunchIntent(context, packageInfo.packageName)) return false;

        if (PackageUtils.isCurrentPackage(context, packageInfo.packageName)) return false;

        if (PackageUtils.isAlreadyHidden(preferencesHelper, packageInfo.packageName) || PackageUtils.isSettingsPackage(context, packageInfo.packageName))
            return false;

        return true;
    }

    /**
     * Restores every package in the stored password-policy set by clearing its suspension first
     * and then unhiding it. Only names for which setApplicationHidden reports the hidden state as
     * updated are collected as enabled.
     */
    @SuppressLint("NewApi")
    public synchronized void enablePackages(ComponentName componentName) {
        Set<String> disabledPackages = preferencesHelper.getPasswordPolicyDisabledPackages();
        Set<String> enabledPackages = new HashSet<>();

        for (String packageName : disabledPackages) {
            // Unsuspend runs for each name whether or not the package was hidden, so a package
            // that was suspended instead of hidden is restored too. Its result does not decide
            // whether the name leaves the stored set; only the unhide result does.
            unsuspendPackage(componentName, packageName);
            if (devicePolicyManager.setApplicationHidden(componentName, packageName, false)) {
                enabledPackages.add(packageName);
            }
        }

        if (!disabledPackages.isEmpty()) {
            // The stored set keeps only the packages that could not be unhidden. This is skipped
            // when the set was already empty, so an empty set is never written over itself.
            disabledPackages.removeAll(enabledPackages);
            preferencesHelper.putPasswordPolicyDisabledPackages(disabledPackages);
        }
    }

    /**
     * Clears suspension for one package. It returns true if setPackagesSuspended reports no failed
     * names, since it returns the names it could not update, or if the package is no longer
     * suspended afterwards. It returns false when the package was not suspended, the version check
     * fails, or the package is not found.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean unsuspendPackage(ComponentName componentName, String packageName) {
        boolean isUnsuspended = false;

        try {
            // The run-time version check lets enablePackages call this on releases before N, where
            // the suspension calls do not exist. On those releases it simply returns false.
            if (ProvisioningStateUtil.versionIsAtLeastN() && devicePolicyManager.isPackageSuspended(componentName, packageName)) {
                if (devicePolicyManager.setPackagesSuspended(componentName, new String[]{packageName}, false).length == 0)
                    isUnsuspended = true;
                if (!devicePolicyManager.isPackageSuspended(componentName, packageName))
                    return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return isUnsuspended;
    }

    private static void saveFailedPasswordAttempts(Context context, ArrayList<Date> failedAttempts) throws IOException {
        final File file = logFile(context);
        if (!file.exists()) {
            file.createNewFile();
        }
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos))) {
            for (Date d : failedAttempts) {
                writer.write(Long.toString(d.getTime()));
                writer.newLine();
            }
        }
    }

    /**
     * Reads the timestamps written by saveFailedPasswordAttempts back into dates. A missing file
     * gives an empty list. Reading stops at end of file or at the first empty line, and an
     * IOException keeps whatever was read up to that point.
     */
    private static ArrayList<Date> getFailedPasswordAttempts(Context context) {
        final File file = logFile(context);
        ArrayList<Date> failedAttempts = new ArrayList<Date>();
        if (!file.exists()) {
            return failedAttempts;
        }
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            String dateText;
            while ((dateText = reader.readLine()) != null && dateText.length() > 0) {
                failedAttempts.add(new Date(Long.parseLong(dateText)));
            }
        } catch (IOException e) {
            // ignore
        }
        return failedAttempts;
    }

    /**
     * getDir returns a private app directory for LOGS_DIR and creates it if needed, so the reader
     * and the writer resolve the same path.
     */
    private static File logFile(Context context) {
        File dir = context.getDir(LOGS_DIR, Context.MODE_PRIVATE);
        return new File(dir, FAILED_PASSWORD_LOG_FILE);
    }

    /**
     * Posts a notification with its title from a string resource and the message as both the text
     * and the expanded text. Posting again with the same notificationId replaces the earlier
     * notification instead of adding a second one.
     */
    public void showNotification(int titleResId, String message, int notificationId) {
        final Context context = this.context;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(context.getString(titleResId))
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message));

        notificationManager.notify(notificationId, builder.build());
    }


    /**
     * Begins setup. The view is told the Google Play step started even when a request is already
     * running. The ensuringEnvironment guard then returns early, so only one
     * ensureWorkingEnvironment call is outstanding. The method is synchronized, so two callers
     * cannot both pass the guard.
     */
    public synchronized void start() {
        getMvpView().startStep(CurrentStep.GOOGLE_PLAY, context.getString(R.string.updating_google_play));

        if (ensuringEnvironment) return;

        ensuringEnvironment = true;
        androidForWorkAccountSupport.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {
            @Override
            public void onSuccess() {
                ensuringEnvironment = false;
                onPlayServicesUpToDate();

            }

            @Override
            public void onFailure(Error error) {
                // The flag is cleared before the failure is handled, so a later start can retry.
                ensuringEnvironment = false;
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

                // A failed environment check is not fatal when Google Play services still report
                // SUCCESS; the chain then continues as if the update worked. Otherwise the error
                // is shown only if a view is attached.
                if (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    onPlayServicesUpToDate();

                    insertLog(context.getString(R.string.updating_google_play),"Info","Success");

                } else {
                    if (isViewAttached()) {
                        getMvpView().onInitializationError(CurrentStep.GOOGLE_PLAY, String.format(context.getString(R.string.updating_google_play_error), error.name()));
                        insertLog(context.getString(R.string.updating_google_play_error),"Error","Failed");
                    }
                }
            }

            @Override
            public void onProgressChange(float progress) {
                if (isViewAttached()) {
                    // progress is a fraction, shown as a truncated percentage. Example: 0.425
                    // times 100 is 42.5, which the int cast cuts to 42.
                    getMvpView().startStep(CurrentStep.GOOGLE_PLAY, String.format(context.getString(R.string.updating_google_play_perc), (int) (progress * 100)));
                }

                super.onProgressChange(progress);
            }
        });
    }

    private void activateDevice() {
        if (!isViewAttached())
            return;
    }


    /**
     * Entry point of the online setup chain. Managed configurations and the restrictions-managing
     * package are set before any network call, then the chain runs getAccessToken,
     * getAuthTokenForAFW, onAuthToken, updateAndroidId, the Firebase token, and
     * setFCMDeviceToken. Each step starts the next from its success callback.
     */
    @VisibleForTesting
    void onPlayServicesUpToDate() {
        if (isViewAttached()) {
            getMvpView().finishStep(CurrentStep.GOOGLE_PLAY, context.getString(R.string.updated_google_play));
            insertLog(context.getString(R.string.updated_google_play),"Info","Updated");
        }

        // Managed configurations for this app's admin component and the restrictions-managing
        // package are both set before any network step, so they stay in place even if a later step
        // fails.
        ManagedConfigurationsSupport managedConfigurationsSupport = new ManagedConfigurationsSupport(context, DeviceAdminReceiver.getComponentName(context));
        managedConfigurationsSupport.enableManagedConfigurations();

        settingsService.setApplicationRestrictionsManagingPackage();

        getAccessToken();

    }

    /**
     * Reports whether a secure lock such as a PIN, pattern or password is configured, not whether
     * the screen is locked at this moment. From Android M it asks KeyguardManager.isDeviceSecure.
     * Before M it accepts either an enabled lock pattern or a secure keyguard.
     */
    public boolean isDeviceScreenLocked() {
        boolean isLocked;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isLocked = isDeviceLocked();
        } else {
            isLocked = isPatternSet() || isPassOrPinSet();
        }
        return isLocked;
    }

    /**
     * A missing LOCK_PATTERN_ENABLED setting counts as no pattern, so only a stored value of 1
     * returns true.
     */
    private boolean isPatternSet() {
        ContentResolver cr = context.getContentResolver();
        try {
            int lockPatternEnable = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED);
            return lockPatternEnable == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    private boolean isPassOrPinSet() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    // Requires API 23
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDeviceLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure(); //api 23+
    }


    /**
     * First chain step: asks the server for a token using the serial number. The request runs on a
     * new thread and the callbacks come back on the main thread, so their view calls run on the UI
     * thread. On error the setup stops with a registration error, and
     * WorkerManager.loginDeviceSubscription is called instead.
     */
    private void getAccessToken() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getAuthToken(GeneralUtils.getDeviceSerialNumber())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonObject>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Ok");
                            WorkerManager.loginDeviceSubscription(context);
                        }

                        @Override
                        public void onNext(JsonObject response) {
                            // Re-enables the Google Play services and Play Store packages through
                            // Device before the managed account is added.
                            Device.getInstance().setEnableApplication("com.google.android.gms",  context);
                            Device.getInstance().setEnableApplication("com.android.vending", context);

                            // The field must be set before getAuthTokenForAFW runs, because that
                            // step sends ACCESS_TOKEN rather than its parameter. TokenManager
                            // keeps the token only when it is non-empty, yet the chain continues
                            // even with an empty token.
                            ACCESS_TOKEN = response.get("token").getAsString();
                            if(!ACCESS_TOKEN.isEmpty()) {
                                TokenManager.setToken(ACCESS_TOKEN,context);
                            }
                            getAuthTokenForAFW(response.get("token").getAsString());
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Second step. It returns silently if no view is attached. Otherwise it marks the account step
     * as started and asks the server for the account token, sending the serial number and
     * ACCESS_TOKEN.
     */
    private void getAuthTokenForAFW(String token) {
        try {
            if (!isViewAttached())
                return;

            getMvpView().startStep(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account));
            insertLog(context.getString(R.string.registering_afw_account),"Info","Ok");
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getToken(GeneralUtils.getDeviceSerialNumber(),ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonObject>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Ok");
                            WorkerManager.loginDeviceSubscription(context);
                        }

                        @Override
                        public void onNext(JsonObject response) {
                            // The account token is nested under a data object here, unlike the
                            // first step's top-level token. It is passed straight to onAuthToken.
                            JsonObject object = response.getAsJsonObject("data");
                            onAuthToken(object.get("token").getAsString()
                            );
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getUserInfo() {

        if (!isViewAttached())
            return;


        getMvpView().finishStep(CurrentStep.USER_INFO, context.getString(R.string.retrieved_user_information));
    }

    private void handleError(Throwable e) {
        getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
    }


    /**
     * Writes one row to the log table, building a fresh list on each call. Values go into the list
     * as description, status, severity, which differs from the parameter order.
     */
    public static void insertLog(String desc, String severity, String status){
        lst=new ArrayList<>();
        lst.add(desc);
        lst.add(status);
        lst.add(severity);

        lt.insertData(AppConsts.TblLog, null, lst, LoadTables.fieldLogs());
    }

    /**
     * Adds the managed Google account with the token from the server. On success a settings sync is
     * requested for that account and the Android ID is sent to the server, which continues the
     * chain. On failure the chain stops with an error.
     */
    private void onAuthToken(String token) {
        try {
            androidForWorkAccountSupport.addAndroidForWorkAccount(token, new WorkAccountAddedCallback() {
                @Override
                public void onAccountReady(Account account, String token) {

                    // The sync is requested for the new account under SettingsSyncAdapter's
                    // authority with an empty extras bundle, before the view is told the step
                    // finished.
                    ContentResolver.requestSync(account, SettingsSyncAdapter.AUTHORITY, new Bundle());
                    getMvpView().finishStep(CurrentStep.REGISTER_AFW, context.getString(R.string.registered_afw_account));
                    insertLog(context.getString(R.string.registered_afw_account),"Info","Success");


                    updateAndroidId();

                }

                @Override
                public void onFailure(Error error) {
                    // The Error enum name is appended directly after the message text, with no
                    // separator.
                    getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error) + error.name());

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the Firebase registration id saved under FirebaseRegId together with ACCESS_TOKEN. A
     * successful reply is what tells the view that setup finished, through
     * onInitializationFinished(true). The contents of the returned array are not read.
     */
    private void setFCMDeviceToken() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.setFcmToken(SPreferences.getString(context,"FirebaseRegId"), ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {
                            getMvpView().onInitializationFinished(true);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Fetches the kiosk settings for the profile and reads each item's id, screen counts, image
     * and type. setFCMDeviceToken runs next whether parsing succeeds or throws JSONException, so
     * only a network error stops the chain at this step.
     */
    public void getDeviceProfileKioskSettings() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getDeviceProfileKioskSettings(ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {
                            try {


                                // The Gson array is converted to org.json through its JSON text so
                                // the org.json getters can be used. getInt and getString throw
                                // JSONException on a missing key, which skips the remaining items.
                                JSONArray jArray = new JSONArray(array.toString());

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jsonobject = jArray.getJSONObject(i);
                                    int id = jsonobject.getInt("id");
                                    int profile_id = jsonobject.getInt("profile_id");
                                    int kiosk_screen_number = jsonobject.getInt("kiosk_screen_number");
                                    int kiosk_special_screen_number = jsonobject.getInt("kiosk_special_screen_number");
                                    int kiosk_special_screen_column_number = jsonobject.getInt("kiosk_special_screen_column_number");
                                    String kiosk_screen_image= jsonobject.getString("kiosk_screen_image");
                                    String kiosk_type= jsonobject.getString("kiosk_type");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            setFCMDeviceToken();
                        }
                    });
        } catch (Exception ex) {
        }
    }


    /**
     * Sends the serial number, the Android ID and ACCESS_TOKEN to the server. Each value is
     * prefixed with an empty string, so a null becomes the text null instead of the property being
     * left out. On success the Firebase token is fetched and saved before setFCMDeviceToken, which
     * reads that saved value.
     */
    private void updateAndroidId() {
        try {
            RxUtil.unsubscribe(subscription);
            JsonObject request = new JsonObject();
            request.addProperty("device_serial_number", "" + GeneralUtils.getDeviceSerialNumber());
            request.addProperty("android_id", "" + GeneralUtils.getAndroidId(context));
            request.addProperty("token", "" + ACCESS_TOKEN);
            subscription = dataManager.updateAndroidId(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonObject>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonObject response) {
                            try {

                                // The next step runs only from the success listener. If the token
                                // fetch fails, the chain ends here without any view callback.
                                FirebaseInstanceId.getInstance().getInstanceId()
                                        .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                            @Override
                                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                                String newToken = instanceIdResult.getToken();
                                                SPreferences.setString(context, "FirebaseRegId", newToken);

                                                setFCMDeviceToken();
                                                WorkerManager.updateFirebaseToken(context);
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Applies the device profile returned by the server, then continues with getDeviceProfileApps.
     * That call comes after the try block, so a JSONException part way through still advances the
     * chain. The remaining settings of the failing item stay unapplied.
     */
    private void getDeviceProfileDetails() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getDeviceProfileDetails(ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error), "Error", "Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {
                            try {

                                JSONArray jArray = new JSONArray(array.toString());

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jsonobject = jArray.getJSONObject(i);

                                    // Only items that contain a userprofile object are applied. A
                                    // missing int key defaults to 0 and a missing string to null,
                                    // and the checks below treat these as off or as no change.
                                    if (GeneralUtils.contains(jsonobject, "userprofile")) {
                                        JSONObject jsonobject_userprofile = jsonobject.getJSONObject("userprofile");
                                        int status_bar_status = 0, home_key_status = 0, back_key_status = 0, recents_key_status = 0, power_key_status = 0, firmware_upgrade_status = 0, factory_reset_status = 0;
                                        int volume_key_status = 0, bluetooth_status = 0, wifi_status = 0, gps_status = 0, multi_window_status = 0, usb_debugging_status = 0, unknown_source_status = 0;
                                        String password_complexity = null, runtime_permission_policy = null, runtime_permission_grant = null;


                                        if (GeneralUtils.contains(jsonobject_userprofile, "status_bar_status")) {
                                            status_bar_status = jsonobject_userprofile.getInt("status_bar_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "home_key_status")) {
                                            home_key_status = jsonobject_userprofile.getInt("home_key_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "back_key_status")) {
                                            back_key_status = jsonobject_userprofile.getInt("back_key_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "recents_key_status")) {
                                            recents_key_status = jsonobject_userprofile.getInt("recents_key_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "power_key_status")) {
                                            power_key_status = jsonobject_userprofile.getInt("power_key_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "firmware_upgrade_status")) {
                                            firmware_upgrade_status = jsonobject_userprofile.getInt("firmware_upgrade_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "factory_reset_status")) {
                                            factory_reset_status = jsonobject_userprofile.getInt("factory_reset_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "volume_key_status")) {
                                            volume_key_status = jsonobject_userprofile.getInt("volume_key_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "bluetooth_status")) {
                                            bluetooth_status = jsonobject_userprofile.getInt("bluetooth_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "wifi_status")) {
                                            wifi_status = jsonobject_userprofile.getInt("wifi_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "gps_status")) {
                                            gps_status = jsonobject_userprofile.getInt("gps_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "multi_window_status")) {
                                            multi_window_status = jsonobject_userprofile.getInt("multi_window_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "usb_debugging_status")) {
                                            usb_debugging_status = jsonobject_userprofile.getInt("usb_debugging_status");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "unknown_source_status")) {
                                            unknown_source_status = jsonobject_userprofile.getInt("unknown_source_status");
                                        }

                                        if (GeneralUtils.contains(jsonobject_userprofile, "profile_dsc")) {
                                            password_complexity = jsonobject_userprofile.getString("profile_dsc");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "profile_rppm")) {
                                            runtime_permission_policy = jsonobject_userprofile.getString("profile_rppm");
                                        }
                                        if (GeneralUtils.contains(jsonobject_userprofile, "profile_rpgs")) {
                                            runtime_permission_grant = jsonobject_userprofile.getString("profile_rpgs");
                                        }

                                        // A flag counts as on only when it equals exactly 1. A
                                        // value of 0, a missing key, or any other value such as 2
                                        // takes the false branch.
                                        if (status_bar_status == 1) {
                                            Device.getInstance().setStatusBarDisabled(true);
                                        } else {
                                            Device.getInstance().setStatusBarDisabled(false);
                                        }
                                        if (factory_reset_status == 1) {
                                            Device.getInstance().disableFactoryReset(true);
                                        } else {
                                            Device.getInstance().disableFactoryReset(false);
                                        }
                                        if (usb_debugging_status == 1) {
                                            Device.getInstance().setUsbDebuggingDisabled(true);
                                        } else {
                                            Device.getInstance().setUsbDebuggingDisabled(false);
                                        }
                                        if (unknown_source_status == 1) {
                                            Device.getInstance().allowUnknownSources(true);
                                        } else {
                                            Device.getInstance().allowUnknownSources(false);
                                        }

                                        if (firmware_upgrade_status == 1) {
                                            Device.getInstance().setAllowSystemUpdate(true);
                                        } else {
                                            Device.getInstance().setAllowSystemUpdate(false);
                                        }
                                        if (bluetooth_status == 1) {
                                            Device.getInstance().allowBlueToothConfig(true);
                                        } else {
                                            Device.getInstance().allowBlueToothConfig(false);
                                        }
                                        if (volume_key_status == 1) {
                                            Device.getInstance().setMasterVolume(true);
                                        } else {
                                            Device.getInstance().setMasterVolume(false);
                                        }

                                        Device.getInstance().getPermissionPolicy();
                                        Device.getInstance().getPasswordQuality();

                                        // An empty or missing complexity falls back to
                                        // unspecified, which maps to quality 0 below.
                                        if (TextUtils.isEmpty(password_complexity))
                                            password_complexity = "unspecified";

                                        lst=new ArrayList<>();

                                        // The lock-type table is cleared before the insert, so it
                                        // holds only the latest value. With several userprofile
                                        // items, the last one wins.
                                        lt.deleteTable(AppConsts.TblLockType);
                                        lst.add(password_complexity);
                                        lt.insertData(AppConsts.TblLockType, null, lst, LoadTables.fieldLockType());


                                        // Maps the server text to a DevicePolicyManager quality in
                                        // two stages. Example: numeric complex gives 3, which then
                                        // selects PASSWORD_QUALITY_NUMERIC_COMPLEX. Text that
                                        // matches no case keeps -1 and reaches the default branch
                                        // below.
                                        int passwordQuality = -1;
                                        switch (password_complexity) {
                                            case "unspecified":

                                                passwordQuality = 0;
                                                break;
                                            case "something":

                                                passwordQuality = 1;
                                                break;
                                            case "numeric":

                                                passwordQuality = 2;
                                                break;
                                            case "numeric complex":

                                                passwordQuality = 3;
                                                break;
                                            case "alphabetic":

                                                passwordQuality = 4;
                                                break;
                                            case "alphanumeric":

                                                passwordQuality = 5;
                                                break;
                                            case "complex":

                                                passwordQuality = 6;
                                                break;
                                        }

                                        // qualityApplied stays true only for cases 1 to 6.
                                        // Example: unspecified gives 0, sets
                                        // PASSWORD_QUALITY_UNSPECIFIED and ends with
                                        // qualityApplied false. An unknown text gives -1, sets
                                        // nothing, and also ends false.
                                        boolean qualityApplied = true;
                                        switch (passwordQuality) {
                                            case 0:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                                                // no requirement, so it is not treated as an applied quality
                                                qualityApplied = false;
                                                break;
                                            case 1:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                                                break;
                                            case 2:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                                                break;
                                            case 3:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX);
                                                break;
                                            case 4:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
                                                break;
                                            case 5:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                                                break;
                                            case 6:

                                                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
                                                break;
                                            default:
                                                qualityApplied = false;
                                        }


                                        // The follow-up runs in two cases: a quality was set but
                                        // no secure lock exists, or no quality applies yet a
                                        // secure lock exists. A set quality with a lock present,
                                        // or no quality with no lock, causes no follow-up.
                                        if (qualityApplied) {
                                            if (!isDeviceScreenLocked()) {
                                                updatePasswordQualityNotification(true, qualityApplied, password_complexity);
                                            }
                                        } else {
                                            if (isDeviceScreenLocked()) {
                                                updatePasswordQualityNotification(true, qualityApplied, password_complexity);
                                            }
                                        }


                                        // The permission policy and grant state change only for
                                        // the texts listed. An empty, missing or unlisted text
                                        // leaves them as they are.
                                        if (!TextUtils.isEmpty(runtime_permission_policy)) {
                                            switch (runtime_permission_policy) {
                                                case "auto grant":

                                                    Device.getInstance().setPermissionPolicy(DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT);
                                                    break;
                                                case "prompt":

                                                    Device.getInstance().setPermissionPolicy(DevicePolicyManager.PERMISSION_POLICY_PROMPT);
                                                    break;
                                                case "auto deny":

                                                    Device.getInstance().setPermissionPolicy(DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY);
                                                    break;
                                            }
                                        }
                                        if (!TextUtils.isEmpty(runtime_permission_grant)) {
                                            switch (runtime_permission_grant) {
                                                case "denied":

                                                    Device.getInstance().setPermissionGrantState(context.getPackageName(), "", DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED);
                                                    break;
                                                case "default":

                                                    Device.getInstance().setPermissionGrantState(context.getPackageName(), "", DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT);
                                                    break;
                                                case "granted":

                                                    Device.getInstance().setPermissionGrantState(context.getPackageName(), "", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            getDeviceProfileApps();

                        }
                    });
        } catch (Exception ex) {
        }
    }

    /**
     * Returns at once unless this app is profile owner or device owner, and it swallows any
     * exception. Its caller in this class reaches only two branches. A quality with no secure lock
     * disables apps and may open the dialog with flag 1. No quality with a lock also disables apps
     * and may open it with flag 0. The updated argument becomes shouldSuspend.
     */
    private void updatePasswordQualityNotification(boolean updated, boolean qualityApplied, String password_complexity) {
        try {
            //only for profile owner or device owner apps
            if (!devicePolicyManager.isProfileOwnerApp(context.getPackageName()) && !devicePolicyManager.isDeviceOwnerApp(context.getPackageName()))
                return;

            int currentPasswordQuality = devicePolicyManager.getPasswordQuality(DeviceAdminReceiver.getComponentName(context));

            preferencesHelper.getSuspendAppsTimeout();
            if (!qualityApplied) {
                if (!isDeviceScreenLocked()) {
                    ensureApplicationState(false, updated);

                }
                else{
                    ensureApplicationState(true, updated);

                        currentPasswordQuality=Device.getInstance().getPasswordQuality();
                        // The dialog opens only when the quality read from Device differs from the
                        // numeric form of the value saved under
                        // server_lock_screen_password_quality. The type extra carries the
                        // complexity text.
                        if(Device.getInstance().getPasswordQuality()!= SysUtils.getNumericValuePasswordQuality(SPreferences.getString(context, "server_lock_screen_password_quality"))){
                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because this is the application
                        // context rather than an activity.
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.putExtra("flag", 0);
                        dialogIntent.putExtra("type", password_complexity);
                        context.startActivity(dialogIntent);
                    }
                }
            } else {
                if (!isDeviceScreenLocked()) {
                    ensureApplicationState(true, updated);

                            // Uses the same comparison as the other branch. Flag 1 marks this
                            // branch, where a quality was applied but no secure lock exists.
                            if(Device.getInstance().getPasswordQuality()!= SysUtils.getNumericValuePasswordQuality(SPreferences.getString(context, "server_lock_screen_password_quality"))){

                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.putExtra("flag", 1);
                        dialogIntent.putExtra("type", password_complexity);
                        context.startActivity(dialogIntent);

                    }
                }
                else{
                    ensureApplicationState(false, updated);

                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fetches the kiosk list and reads each item's id and profile_id. Any parsing exception is
     * dropped, and getDeviceProfileKioskSettings runs next either way.
     */
    private void getDeviceProfileKiosks() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getDeviceProfileKiosk(ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {

                            try {


                                JSONArray jArray = new JSONArray(array.toString());

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jsonobject = jArray.getJSONObject(i);
                                    int id = jsonobject.getInt("id");
                                    int profile_id = jsonobject.getInt("profile_id");
                                }
                            } catch (Exception ex) {

                            }


                            getDeviceProfileKioskSettings();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

        /**
         * Fetches the profile's app list. The array is not read, and the chain moves on to
         * getDeviceProfileDisabledApps. A network error stops the chain with the registration
         * error.
         */
        private void getDeviceProfileApps() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getDeviceProfileApps(ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {
                            getDeviceProfileDisabledApps();

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads each disabled-application entry's fields into locals. Any exception, including one
     * from a missing key, is dropped, and the chain continues to getDeviceProfileWifiDetails.
     */
    private void getDeviceProfileDisabledApps() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getDeviceProfileDisabledApps(ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {
                            try {


                                JSONArray jArray = new JSONArray(array.toString());

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jsonobject = jArray.getJSONObject(i);
                                    int id = jsonobject.getInt("id");
                                    int  profile_id = jsonobject.getInt("profile_id");
                                    String  disabled_application_name = jsonobject.getString("disabled_application_name");
                                    int  disabled_application_status = jsonobject.getInt("disabled_application_status");
                                    String created_at= jsonobject.getString("created_at");
                                    String updated_at= jsonobject.getString("updated_at");
                                }
                            } catch (Exception ex) {

                            }

                            getDeviceProfileWifiDetails();

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads each Wi-Fi entry's fields, then continues to getDeviceProfileKiosks whether or not
     * parsing succeeded. The profile chain runs in this order: details, apps, disabled apps,
     * Wi-Fi, kiosks, kiosk settings, then the FCM token step.
     */
    private void getDeviceProfileWifiDetails() {
        try {
            RxUtil.unsubscribe(subscription);

            subscription = dataManager.getDeviceProfileWifiDetails(ACCESS_TOKEN)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<JsonArray>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getMvpView().onInitializationError(CurrentStep.REGISTER_AFW, context.getString(R.string.registering_afw_account_error));
                            insertLog(context.getString(R.string.registering_afw_account_error),"Error","Failed");
                        }

                        @Override
                        public void onNext(JsonArray array) {
                            try {

                                JSONArray jArray = new JSONArray(array.toString());


                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jsonobject = jArray.getJSONObject(i);
                                    int id = jsonobject.getInt("id");
                                    int profile_id = jsonobject.getInt("profile_id");
                                    String ssid = jsonobject.getString("ssid");
                                    String wifi_user_name = jsonobject.getString("wifi_user_name");
                                    String wifi_user_password = jsonobject.getString("wifi_user_password");
                                    String eap_method = jsonobject.getString("eap_method");
                                    String phase_2_authentication= jsonobject.getString("phase_2_authentication");
                                    String wifi_status= jsonobject.getString("wifi_status");
                                    String created_at= jsonobject.getString("created_at");
                                }
                            } catch (Exception ex) {

                            }

                            getDeviceProfileKiosks();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Observer callback required by the interface. Notifications from any Observable are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {

    }
}
