/*
 * Receives the device-admin broadcasts for this app's admin component and fills its fields from
 * the application component before the base class dispatches them. Its static getComponentName
 * gives the admin identity that device-policy calls need.
 */
package com.pelbera.novadpc.data.local;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.ui.main.ConfirmationActivity;
import com.pelbera.novadpc.util.LaunchIntentUtil;

import javax.inject.Inject;

/**
 * This app's device admin. When provisioning completes, it opens the setup-wizard confirmation
 * screen with the account that the launch carried in the admin extras.
 */
public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {

    @Inject SettingsService settingsService;
    @Inject PreferencesHelper preferencesHelper;
    @Inject DevicePolicyManager devicePolicyManager;
    @Inject PackageManager packageManager;
    @Inject @ApplicationContext Context context;

    /**
     * Built from the application context, so the component is the same whichever context the
     * caller passes.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), DeviceAdminReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come before super.onReceive, because the base class calls the specific
        // callbacks from there and they would otherwise see null fields.
        DPCApplication.get(context).getComponent().inject(this);
        super.onReceive(context, intent);
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        Intent confirmation = ConfirmationActivity.getStartIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PersistableBundle adminExtras =
                intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
        if (adminExtras != null && adminExtras.getString(LaunchIntentUtil.EXTRA_ACCOUNT_NAME) != null) {
            confirmation.putExtra(LaunchIntentUtil.EXTRA_ACCOUNT_NAME,
                    adminExtras.getString(LaunchIntentUtil.EXTRA_ACCOUNT_NAME));
        }
        context.startActivity(confirmation);
    }
}
