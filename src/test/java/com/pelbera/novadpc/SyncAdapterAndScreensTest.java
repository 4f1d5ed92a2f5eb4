/*
 * Follows the setup path from LaunchActivity into MainActivity until a settings sync is requested
 * for the newly added account. The test then runs the sync adapter by hand and checks that the
 * server's settings become device policy. Two further tests cover the confirmation screen shown
 * after profile provisioning and the plain message dialog activity. Server replies are faked by
 * serving JSON for paths that contain the given fragments.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserManager;
import android.view.View;
import android.widget.TextView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncAdapter;
import com.pelbera.novadpc.data.sync.settings.SettingsSyncService;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.utils.MessageDialogActivity;
import com.pelbera.novadpc.ui.main.ConfirmationActivity;
import com.pelbera.novadpc.ui.main.LaunchActivity;
import com.pelbera.novadpc.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

public class SyncAdapterAndScreensTest extends AppTestCase {

    @Test
    public void theSetupChainRequestsTheSettingsSyncForItsAccountAndTheAdapterAppliesTheServersSettings() throws Exception {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
        // The setup chain gets this token reply. The settings reply is served under the stored FCM
        // id, which forms part of its path.
        serve("emm/auth/token", "{\"data\":{\"token\":\"play-token\"}}");
        SPreferences.setString(context, "FirebaseRegId", "fcm-1");
        serve("fcm-1/settings", "{\"allowUSBDebugging\":false,\"allowOsUpgrades\":false}");

        // The intent that LaunchActivity starts is reused, so MainActivity receives the same
        // extras as in a real launch.
        Intent main = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The chain runs in the background, so the test waits for the androidid update request
        // before looking at accounts.
        runUntil(() -> received("emm/update/androidid"));
        Account[] accounts = AccountManager.get(context).getAccounts();
        assertEquals(1, accounts.length);
        // Exactly one sync request for the adapter's authority shows the chain asked for the
        // settings sync once.
        assertEquals(1, ShadowContentResolver.getStatus(accounts[0], SettingsSyncAdapter.AUTHORITY).syncRequests);
        XmlResourceParser adapterXml = context.getResources().getXml(R.xml.sync_adapter);
        // This skips to the first start tag, the sync-adapter element. Its accountType must equal
        // the created account's type, or the adapter would not serve that account.
        while (adapterXml.next() != XmlResourceParser.START_TAG) { }
        assertEquals(accounts[0].type, adapterXml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));

        SettingsSyncService service = Robolectric.setupService(SettingsSyncService.class);
        // A non-null binder shows the service answers the sync-adapter bind action.
        assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));
        // The adapter is held in a private field, so it is read by reflection and onPerformSync is
        // called directly.
        Field field = SettingsSyncService.class.getDeclaredField("settingsSyncAdapter");
        field.setAccessible(true);
        ((SettingsSyncAdapter) field.get(service)).onPerformSync(accounts[0],
                new Bundle(), SettingsSyncAdapter.AUTHORITY, null, new SyncResult());
        // The settings are applied in the background, so the test waits until the debugging
        // restriction appears.
        runUntil(() -> context.getSystemService(UserManager.class).hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES));

        assertTrue(received("/api/v1/fcm-1/settings"));
        // allowUSBDebugging false becomes the debugging-features restriction, and allowOsUpgrades
        // false becomes a postponed system update policy.
        assertTrue(context.getSystemService(UserManager.class).hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES));
        assertEquals(SystemUpdatePolicy.TYPE_POSTPONE, context.getSystemService(DevicePolicyManager.class).getSystemUpdatePolicy().getPolicyType());
    }

    @Test
    public void afterProvisioningTheConfirmationShowsTheAppAndAccountAndNextOpensMain() {
        PersistableBundle adminExtras = new PersistableBundle();
        // The account name travels in the admin extras bundle and is shown on the confirmation
        // screen.
        adminExtras.putString("account_name", "worker@example.com");
        // Calling onReceive directly with the provisioning-complete action is enough to start the
        // confirmation screen.
        new DeviceAdminReceiver().onReceive(context, new Intent(android.app.admin.DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, adminExtras));
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), started.getComponent().getClassName());

        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, started).setup().get();
        assertEquals("NovaDPC", ((TextView) confirmation.findViewById(R.id.app_label)).getText().toString());
        TextView account = confirmation.findViewById(R.id.managed_account_name);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("worker@example.com", account.getText().toString());

        ((SetupWizardLayout) confirmation.findViewById(R.id.setup_wizard_layout)).getNavigationBar().getNextButton().performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirmation.isFinishing());
    }

    @Test
    public void theMessageDialogShowsTitleAndMessageAndOkCloses() {
        MessageDialogActivity activity = Robolectric.buildActivity(MessageDialogActivity.class,
                new Intent(context, MessageDialogActivity.class).putExtra("title", "Notice").putExtra("message", "Return the tablet"))
                .setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        // The message is shown with a leading newline, so the expected text starts with one.
        assertEquals("\nReturn the tablet", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing may happen after the click has been handled, so the test waits until it is
        // true.
        runUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
