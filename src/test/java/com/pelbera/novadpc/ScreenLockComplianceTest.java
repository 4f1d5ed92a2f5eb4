/*
 * Checks the screen-lock compliance flow: DialogActivity, which asks the user for a lock type, and
 * the check in MyIntentService that opens that prompt again. Enabling the prompt hides launchable
 * apps except this app, the home app and settings apps, and records the ones it hid. Pressing OK
 * starts the service and opens the system's new-password screen. The service check compares the
 * device's password quality with the one stored from the server and with the lock-type tables.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.service.AppConsts;
import com.pelbera.novadpc.service.MyIntentService;
import com.pelbera.novadpc.ui.main.DialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.TimerTask;

public class ScreenLockComplianceTest extends AppTestCase {


    @Before
    public void owned() {
        makeDeviceOwner();
    }

    @After
    public void stopTheServiceTimer() throws Exception {
        // MyIntentService keeps its timer in a static field; cancelling it after each test stops
        // the timer's task from firing during later tests.
        Field timer = MyIntentService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        if (timer.get(null) != null) ((java.util.Timer) timer.get(null)).cancel();
    }

    @Test
    public void enablingHidesLaunchableAppsButThisAppSettingsAndExclusionsAndOkOpensThePasswordScreen() {
        installLauncherApp("com.example.game");
        installLauncherApp("com.example.home");
        installLauncherApp("com.example.settings");
        // Giving this package an ACTION_SETTINGS filter makes it a settings app, which is kept
        // visible.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.settings", "com.example.settings.Main"), new IntentFilter(Settings.ACTION_SETTINGS));
        // The stored home app is also left visible.
        SPreferences.setString(context, "homeApp", "com.example.home");

        // The extras choose the prompt under test: flag 1, enable 1 and the numeric type named in
        // the message.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, new Intent(context, DialogActivity.class)
                .putExtra("flag", 1).putExtra("enable", 1).putExtra("type", "numeric")).setup().get();

        assertTrue(((TextView) dialog.findViewById(R.id.txtmsg)).getText().toString().startsWith("Change a screen lock to numeric"));
        assertTrue(dpm.isApplicationHidden(admin, "com.example.game"));
        assertFalse(dpm.isApplicationHidden(admin, "com.example.home"));
        assertFalse(dpm.isApplicationHidden(admin, "com.example.settings"));
        assertFalse(dpm.isApplicationHidden(admin, context.getPackageName()));
        // Only the package that was actually hidden is recorded in preferences.
        Set<String> recorded = new PreferencesHelper(context).getPasswordPolicyDisabledPackages();
        assertEquals(Collections.singleton("com.example.game"), recorded);

        dialog.findViewById(R.id.btnok).performClick();
        // OK starts the service and opens the system password screen, then finishes the dialog.
        assertEquals(MyIntentService.class.getName(),
                shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());
    }

    /** Runs one check of the service, as its timer does every minute. */
    private void runServiceCheck() throws Exception {
        // The timer's task is a private inner class, so it is built by reflection with the service
        // as its outer instance and run directly, without waiting for the timer.
        MyIntentService service = Robolectric.setupService(MyIntentService.class);
        Class<?> task = Class.forName(MyIntentService.class.getName() + "$LockScreenCheckTask");
        Constructor<?> constructor = task.getDeclaredConstructor(MyIntentService.class);
        constructor.setAccessible(true);
        ((TimerTask) constructor.newInstance(service)).run();
    }

    @Test
    public void theServiceReopensThePromptWhileTheQualityDiffersFromTheServers() throws Exception {
        // The server asks for alphanumeric while the device is set to numeric, so the two
        // qualities differ.
        SPreferences.setString(context, "server_lock_screen_password_quality", "alphanumeric");
        dpm.setPasswordQuality(admin, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
        LoadTables tables = new LoadTables(context);
        // The tables must be created before rows can be inserted into them.
        tables.loadAllTables(context);
        tables.insertData(AppConsts.TblLockType, null, Collections.singletonList("alphanumeric"), LoadTables.fieldLockType());
        tables.insertData(AppConsts.TblLockTypeFlag, null, Collections.singletonList("1"), LoadTables.fieldLockTypeflag());

        runServiceCheck();
        // The prompt carries flag 1 and the lock type read from the table.
        Intent prompt = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(1, prompt.getIntExtra("flag", 0));
        assertEquals("alphanumeric", prompt.getStringExtra("type"));

        // Once the device quality matches the server's, the check starts no activity.
        dpm.setPasswordQuality(admin, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
        runServiceCheck();
        assertEquals(null, shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void withoutARequiredQualityTheServicePromptsOnlyWhileALockIsSet() throws Exception {
        // With no required quality and no lock set, nothing is prompted.
        runServiceCheck();
        assertEquals(null, shadowOf((Application) context).getNextStartedActivity());

        // A secure keyguard alone is enough to make the check open the prompt, this time with flag
        // 0.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        runServiceCheck();
        Intent prompt = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(0, prompt.getIntExtra("flag", -1));
        // No lock type is stored, so the prompt comes without one and its buttons still work.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.btncancel).performClick();
        assertTrue(dialog.isFinishing());
    }
}
