/*
 * Shows a dialog asking the user to change the screen lock, and on OK starts MyIntentService and
 * opens the system set-new-password screen. When launched with "enable" set to 1 and this app is a
 * profile or device owner, it applies the password policy. That means cancelling scheduled work,
 * leaving kiosk mode, recording apps already hidden by other means, then hiding every launchable
 * app that passes the exclusion checks. The hidden names are saved in PreferencesHelper.
 * enablePackages reverses this from that stored set. Static helpers read and write a
 * failed-password timestamp log in app-private storage, and showNotification posts text
 * notifications.
 */
package com.pelbera.novadpc.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.R;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.service.MyIntentService;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.util.PackageUtils;
import com.pelbera.novadpc.util.ProvisioningStateUtil;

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
import java.util.Set;

import javax.inject.Inject;

public class DialogActivity extends Activity {

    public static final String ACTION_PASSWORD_REQUIREMENTS_CHANGED =
            "com.ash.apps.dpc.policy.PASSWORD_REQUIREMENTS_CHANGED";

    @BindView(R.id.btnok)
    Button btnok;
    @BindView(R.id.btncancel)
    Button btncancel;
    @BindView(R.id.txtmsg)
    TextView txtmsg;
    @Inject
    DevicePolicyManager devicePolicyManager;
    @Inject
    PackageManager packageManager;
    @Inject
    PreferencesHelper preferencesHelper;
    @Inject
    SettingsService settingsService;
    private Context context;

    private static final String LOGS_DIR = "logs";
    private static final String FAILED_PASSWORD_LOG_FILE =
            "failed_pw_attempts_timestamps.log";
    /**
     * Package names that shouldDisablePackage never hides; filled in onCreate, so it must be set
     * before any disable pass runs or the final contains check has no list to read.
     */
    ArrayList<String> mExclusion;

    /*
    Password Expiration
     */
    private static final int PASSWORD_EXPIRATION_NOTIFICATION_ID = 2;

    /**
     * Passed as the id to showNotification; posting again with the same id replaces the earlier
     * notification instead of adding one.
     */
    private static final int CHANGE_PASSWORD_NOTIFICATION_ID = 101;
    private static final int PASSWORD_FAILED_NOTIFICATION_ID = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        // Touching outside the dialog does not dismiss it, so the user has to choose OK or Cancel.
        this.setFinishOnTouchOutside(false);

        context = this;

        try {
            // These three fields are assigned directly here from the application's system service,
            // a new helper and this activity's package manager.
            devicePolicyManager = (DevicePolicyManager)
                    DPCApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
            preferencesHelper = new PreferencesHelper(context);
            packageManager = getPackageManager();
            // Both int extras default to 0 when absent, so a plain launch shows the message and
            // takes no policy action.
            int pin_reason = getIntent().getIntExtra("flag", 0);
            int enable = getIntent().getIntExtra("enable", 0);
            String type = getIntent().getStringExtra("type");
            Device.getInstance().setStatusBarDisabled(true);

            mExclusion = SysUtils.getExclusionList(DialogActivity.this);

            // Intent "type" may be absent, e.g. when no lock type is stored.
            if (pin_reason == 0 && "unspecified".equals(type))
                txtmsg.setText("Change a screen lock to None, \"Open your device's Settings app Settings app.\" Tap Security & Location. (If you don't see 'Security & Location,' tap Security.)" + "  ");
            else
                txtmsg.setText("Change a screen lock to " + type + ",  \"Open your device's Settings app Settings app.\" Tap Security & Location. (If you don't see 'Security & Location,' tap Security.)" + "  ");
            // Only enable == 1 triggers the policy step; it ends in ensureApplicationState(true,
            // true), and with fromIntent true isSchedule is false, so apps are hidden rather than
            // suspended.
            if (enable == 1) {
                updatePasswordQualityNotification(true, 1);
            }

            btnok.setOnClickListener(view -> onOkClicked(view));
            btncancel.setOnClickListener(view -> onCancelClicked(view));
        } catch (Exception e) {
        }
    }

    private void onOkClicked(View v) {
        // onPause also starts this service, so tapping OK sends it a second start request as the
        // activity leaves the foreground.
        getApplicationContext().startService(new Intent(getApplicationContext(), MyIntentService.class));
        startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
        finish();
    }

    private void onCancelClicked(View v) {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            getApplicationContext()
                    .startService(new Intent(getApplicationContext(), MyIntentService.class));
        } catch (Exception e) {
        }
    }

    /**
     * Reads one epoch-millisecond value per line, e.g. "1500" becomes a Date 1.5 s after the
     * epoch. Reading stops at end of file or the first empty line; a missing file gives an empty
     * list. An IOException returns what was read so far, but a non-numeric line throws
     * NumberFormatException out of this method.
     */
    private static ArrayList<Date> getFailedPasswordAttempts(Context context) {
        final File logFile = logFile(context);
        final ArrayList<Date> result = new ArrayList<>();
        if (!logFile.exists()) {
            return result; // return an empty list
        }
        try (FileInputStream fs = new FileInputStream(logFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fs))) {
            for (String line = reader.readLine();
                 line != null && line.length() > 0;
                 line = reader.readLine()) {
                result.add(new Date(Long.parseLong(line)));
            }
        } catch (IOException e) {
            // return what was read
        }
        return result;
    }

    @SuppressLint("NewApi")
    private void hideOrSchedulePackage(ComponentName admin, Set<String> disabledPkgs, PackageInfo pkg, boolean fromIntent) {
        // The name is added before branching, so in the suspend branch the whole accumulated set
        // is re-suspended on every call; the third package of a pass sends all three names.
        disabledPkgs.add(pkg.packageName);
        if (isSchedule(fromIntent)) {
            devicePolicyManager.setPackagesSuspended(admin, disabledPkgs.toArray(new String[0]), true);
        } else {
            devicePolicyManager.setApplicationHidden(admin, pkg.packageName, true);
        }
    }

    private boolean isSchedule(boolean fromIntent) {
        // Suspension is used only on Android N or later and only when the pass was not started
        // with fromIntent; otherwise the single package is hidden.
        return ProvisioningStateUtil.versionIsAtLeastN() && !fromIntent;
    }


    /**
     * getDir creates the directory if it is missing and keeps it private to this app; both log
     * helpers resolve the same file through here.
     */
    private static File logFile(Context context) {
        File logDir = context.getDir(LOGS_DIR, Context.MODE_PRIVATE);
        return new File(logDir, FAILED_PASSWORD_LOG_FILE);
    }


    /**
     * Rewrites the whole file (no append) with one millisecond value per line, the format
     * getFailedPasswordAttempts reads back. IOExceptions propagate to the caller.
     */
    private static void saveFailedPasswordAttempts(Context context, ArrayList<Date> attempts) throws IOException {
        final File logFile = logFile(context);
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        try (FileOutputStream fs = new FileOutputStream(logFile);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fs))) {
            for (Date date : attempts) {
                writer.write(Long.toString(date.getTime()));
                writer.newLine();
            }
        }
    }

    /**
     * The checks run in order and any match keeps the package visible; only launchable apps that
     * are not this app, not already recorded as hidden, not a settings app and not excluded return
     * true.
     */
    private boolean shouldDisablePackage(@NonNull final PackageInfo pkg) {
        if (!PackageUtils.hasLaunchIntent(context, pkg.packageName)) {
            // Ignore packages that are not related to any activity.
            return false;
        }
        if (PackageUtils.isCurrentPackage(context, pkg.packageName)) {
            // We must not disable access to this app, to prevent the
            // user from being locked out.
            return false;
        }
        if (PackageUtils.isAlreadyHidden(preferencesHelper, pkg.packageName)) {
            // Packages that are already known to be hidden can be skipped.
            return false;
        }
        if (PackageUtils.isSettingsPackage(context, pkg.packageName)) {
            // Privileged apps that handle user preferences must not be hidden,
            // otherwise the apps themselves would be prevented from working, which
            // may cause system stability issues.
            return false;
        }
        return !mExclusion.contains(pkg.packageName);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean unsuspendPackage(ComponentName admin,
                                     String packageName){
        // Returns true when the package ends up unsuspended, either because setPackagesSuspended
        // reported no failures or because a re-check finds it no longer suspended. It returns
        // false when the package was not suspended, when running below N, or on
        // NameNotFoundException.
        boolean unsuspended = false;
        try{
            if (ProvisioningStateUtil.versionIsAtLeastN()) {
                if (devicePolicyManager.isPackageSuspended(admin, packageName)) {
                    String[] remaining =
                            devicePolicyManager.setPackagesSuspended(
                                    admin, new String[]{packageName}, false);
                    // setPackagesSuspended returns the names it could not change, so an empty
                    // array means this package was updated.
                    if (remaining.length == 0) {
                        unsuspended = true;
                    }
                    if (!devicePolicyManager.isPackageSuspended(admin, packageName)) {
                        return true;
                    }
                }
            }}
        catch (PackageManager.NameNotFoundException e){
        }
        return unsuspended;
    }

    /**
     * Returns early unless this app is profile owner or device owner of the device, since the
     * policy calls made later act for the admin component; otherwise it runs the compliant branch
     * with newVal passed through as fromIntent.
     */
    private void updatePasswordQualityNotification(boolean newVal, int changedQuality){

        if (!devicePolicyManager.isProfileOwnerApp(context.getPackageName()) && !devicePolicyManager.isDeviceOwnerApp(context.getPackageName())) {

            return;
        }

        ComponentName admin = DeviceAdminReceiver.getComponentName(context);
        int currentQuality = devicePolicyManager.getPasswordQuality(admin);

        int expirationTimeout = preferencesHelper.getSuspendAppsTimeout();

        ensureApplicationState(true, newVal);
    }

    /**
     * Synchronized with enablePackages on this instance so a hide pass and an unhide pass cannot
     * interleave their reads and writes of the stored set. GET_UNINSTALLED_PACKAGES also lists
     * packages removed but kept with data.
     */
    public synchronized void disableWorkSensitivePackages(ComponentName admin, boolean fromIntent) {

        Set<String> disablePackages = new HashSet<>();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(
                PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int n = 0; n < installedPackages.size(); n++) {
            PackageInfo pkg = installedPackages.get(n);
            if (pkg != null) {
                if (shouldDisablePackage(pkg)) {
                    hideOrSchedulePackage(admin, disablePackages, pkg, fromIntent);
                }
            }
        }
        // Merge with the packages disabled earlier and store them
        if (!disablePackages.isEmpty()) {
            // The stored set is only rewritten when this pass hid something; e.g. store {a} plus a
            // pass that hides {b} saves {a, b}, while a pass that hides nothing leaves the store
            // untouched.
            disablePackages.addAll(preferencesHelper.getPasswordPolicyDisabledPackages());
            preferencesHelper.putPasswordPolicyDisabledPackages(disablePackages);
        }
    }

    @SuppressLint("NewApi")
    public synchronized void enablePackages(ComponentName admin) {
        final Set<String> disabledPkgs = preferencesHelper.getPasswordPolicyDisabledPackages();
        final Set<String> enabledPkgs = new HashSet<>();
        for (final String packageName : disabledPkgs) {
            // The unsuspend result is ignored; whether a name leaves the store depends only on the
            // unhide call that follows.
            unsuspendPackage(admin, packageName);

            if (devicePolicyManager.setApplicationHidden(admin, packageName, false)) {
                enabledPkgs.add(packageName);
            }
        }
        if (!disabledPkgs.isEmpty()) {
            // The store keeps only the packages whose unhide call did not return true.
            disabledPkgs.removeAll(enabledPkgs);
            preferencesHelper.putPasswordPolicyDisabledPackages(disabledPkgs);
        }
    }

    /**
     * A true flag applies the policy and false lifts it, then sends a sync message.
     */
    public void ensureApplicationState(boolean isPasswordCompliant, boolean fromIntent){

        ComponentName admin = DeviceAdminReceiver.getComponentName(context);

        if(isPasswordCompliant){
            WorkerManager.cancelAllWork(DialogActivity.this);
            Device.getInstance().emergencyExitKiosk(DialogActivity.this);
            // The snapshot runs before the hide pass so packages hidden by this pass are not
            // recorded as hidden for other reasons.
            initialiseNonSettingsDisabledPackages(admin);
            disableWorkSensitivePackages(admin, fromIntent);

        } else {
            enablePackages(admin);
            WorkerManager.sendSyncMessage(1, "After pin update", this);
        }
    }

    /**
     * Adds every admin-hidden package that is not in the password-policy store to the separate
     * non-password store; names are only added here, never removed, and the merged set is written
     * back.
     */
    public void initialiseNonSettingsDisabledPackages(ComponentName admin){
        final Set<String> preDisabledPackages =
                preferencesHelper.getNonPasswordPolicyDisabledPackages();
        final Set<String> disabledPackages =
                preferencesHelper.getPasswordPolicyDisabledPackages();
        final List<PackageInfo> installedPackages =
                packageManager.getInstalledPackages(/* flags */ PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < installedPackages.size(); i++) {
            final PackageInfo packageInfo = installedPackages.get(i);
            if (packageInfo != null) {
                if (devicePolicyManager.isApplicationHidden(admin, packageInfo.packageName)
                        && !disabledPackages.contains(packageInfo.packageName)) {
                    preDisabledPackages.add(packageInfo.packageName);
                }
            }
        }
        preferencesHelper.putNonPasswordPolicyDisabledPackages(preDisabledPackages);
    }

    /**
     * Posts a notification with a fixed small icon, a title from the given string resource and
     * expandable text; reusing an id replaces the earlier notification with that id.
     */
    public void showNotification(int titleId, String message, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification =
                new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentTitle(context.getString(titleId))
                        .setContentText(message)
                        .setStyle(new Notification.BigTextStyle().bigText(message))
                        .build();
        notificationManager.notify(id, notification);
    }
}
