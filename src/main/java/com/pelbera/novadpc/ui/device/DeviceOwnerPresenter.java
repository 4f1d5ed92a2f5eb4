/*
 * Builds and launches the platform's managed-device provisioning intent for a given activity.
 * launchDeviceOwnerProvisioning first shows any account carried by a synchronous-auth launch.
 * maybeLaunchProvisioning then adds the admin identity, the logo and color on N or later,
 * account-migration and admin extras, and the skip-encryption flag. It starts the intent for
 * result only if some activity resolves it. The logo URI is built once in the constructor, and the
 * view must be attached before launching because errors are reported through getMvpView.
 */
package com.pelbera.novadpc.ui.device;

import android.accounts.Account;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelbera.novadpc.R;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.injection.ConfigPersistent;
import com.pelbera.novadpc.ui.base.BasePresenter;
import com.pelbera.novadpc.util.LaunchIntentUtil;
import com.pelbera.novadpc.util.ProvisioningStateUtil;

import javax.inject.Inject;

/**
 * A presenter which launches managed device provisioning for this DPC.
 */
@ConfigPersistent
public class DeviceOwnerPresenter extends BasePresenter<DeviceOwnerMvpView> {

    @NonNull private final Context context;
    private final Uri logoUri;

    @Inject public DeviceOwnerPresenter(@ApplicationContext Context context) {
        this.context = context;
        // The URI names the drawable by its numeric resource id under this package with the
        // android.resource scheme, so the content-scheme branch in specifyLogoUri does not apply
        // to it.
        logoUri = Uri.parse("android.resource://" +context.getPackageName() + "/" + R.drawable.androidapps);
    }

    private void maybeLaunchProvisioning(@NonNull Activity activity, String action, int requestCode) {
        Intent provisioningIntent = new Intent(action);
        // Version 23+ takes the admin component name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            provisioningIntent.putExtra("android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME",
                DeviceAdminReceiver.getComponentName(activity));
        } else {  // Versions below 23 take the admin package name.
            provisioningIntent.putExtra("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME",
                activity.getPackageName());
        }
        if (!maybeSpecifyNExtras(provisioningIntent)) return;
        maybeSpecifySyncAuthExtras(activity, provisioningIntent);
        specifyNoEncryption(provisioningIntent);
        // resolveActivity returns null when no installed activity handles the action; starting the
        // intent anyway would throw ActivityNotFoundException.
        if (provisioningIntent.resolveActivity(activity.getPackageManager()) != null) {
            // The result arrives in the calling activity's onActivityResult under this same
            // request code.
            activity.startActivityForResult(provisioningIntent, requestCode);
        } else {
            getMvpView().showNoProvisioningPossible("Provisioning not supported");
            Toast.makeText(activity, "Provisionsing not supported", Toast.LENGTH_LONG).show();
        }
    }

    private boolean maybeSpecifyNExtras(@NonNull Intent provisioningIntent) {
        if (ProvisioningStateUtil.versionIsAtLeastN()) {
            specifyLogoUri(provisioningIntent);
            specifyColor(provisioningIntent);
        }
        return true;
    }

    /*
     * Preserve the context of activity launch to be restored when device admin comes back.
     */
    private void maybeSpecifySyncAuthExtras(@NonNull Activity activity,
        @NonNull Intent provisioningIntent) {
        Intent launchIntent = activity.getIntent();
        // Only launches marked as synchronous auth carry the account and extras copied below; any
        // other launch leaves the intent unchanged here.
        if (!LaunchIntentUtil.isSynchronousAuthLaunch(launchIntent)) return;
        Account account = LaunchIntentUtil.getAddedAccount(launchIntent);
        if (account != null) {
            // The account-migration extra needs API 22 (LOLLIPOP_MR1). On older versions the view
            // shows an error, but provisioning still goes ahead without the account.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                provisioningIntent.putExtra("android.app.extra.PROVISIONING_ACCOUNT_TO_MIGRATE", account);
            } else {
                getMvpView().showNoProvisioningPossible("Migration not supported");
            }
        }
        // Hand the launch extras to the admin through the admin extras bundle.
        PersistableBundle adminExtrasBundle = new PersistableBundle();
        LaunchIntentUtil.prepareDeviceAdminExtras(launchIntent, adminExtrasBundle);
        provisioningIntent.putExtra("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE",
            adminExtrasBundle);
    }

    /**
     * The extra carries the resolved color int from the application context's resources, not the
     * resource id.
     */
    private void specifyColor(@NonNull Intent provisioningIntent) {
        // Sample of how to customize the provisioning color.
        provisioningIntent.putExtra("android.app.extra.PROVISIONING_MAIN_COLOR",
            context.getResources().getColor(R.color.primary_dark));
    }

    private void specifyLogoUri(@NonNull Intent provisioningIntent) {
        // Sample of how to customize the provisioning logo.
        provisioningIntent.putExtra("android.app.extra.PROVISIONING_LOGO_URI", logoUri);
        // Read permission and ClipData are needed only for content URIs, so the provisioning app
        // can open the logo through the resolver. setFlags replaces any flags already on the
        // intent.
        if (logoUri.getScheme().equals("content")) {
            provisioningIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            provisioningIntent.setClipData(
                ClipData.newUri(context.getContentResolver(), /* label = */"", logoUri));
        }
    }

    // Skip device encryption during provisioning.
    private void specifyNoEncryption(@NonNull Intent provisioningIntent) {
        provisioningIntent.putExtra("android.app.extra.PROVISIONING_SKIP_ENCRYPTION", true);
    }

    void launchDeviceOwnerProvisioning(@NonNull Activity activity) {
        Intent dpcLaunchIntent = activity.getIntent();
        if (LaunchIntentUtil.isSynchronousAuthLaunch(dpcLaunchIntent)) {
            Account addedAccount = LaunchIntentUtil.getAddedAccount(dpcLaunchIntent);
            if (addedAccount != null) {
                // getMvpView is used without an attachment check, so the activity must have called
                // attachView before this method.
                getMvpView().showUser(addedAccount.name);
                Toast.makeText(activity, "Added account " + addedAccount.name,
                    Toast.LENGTH_LONG).show();
            }
        }
        // Request code 2 must stay equal to the case in DeviceOwnerActivity.onActivityResult.
        // Otherwise the result falls to the default branch, and the activity neither finishes nor
        // shows the failure toast.
        maybeLaunchProvisioning(activity, "android.app.action.PROVISION_MANAGED_DEVICE",
            2);
    }
}
