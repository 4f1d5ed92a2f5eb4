package com.pelbera.novadpc.util;

import android.accounts.Account;
import android.content.Intent;
import android.os.PersistableBundle;

/**
 * Reads the extras of a synchronous-auth launch: setup adds an account for this DPC and launches
 * it with the flag and the added account, and they are handed on to the admin through the
 * provisioning admin extras.
 */
public class LaunchIntentUtil {

    public static final String EXTRA_IS_SYNC_AUTH = "is_synchronous_auth_flow";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ACCOUNT_NAME = "account_name";

    /**
     * A null intent reads as an ordinary launch.
     */
    public static boolean isSynchronousAuthLaunch(Intent launchIntent) {
        return launchIntent != null && launchIntent.getBooleanExtra(EXTRA_IS_SYNC_AUTH, false);
    }

    /**
     * Expects a non-null intent, unlike isSynchronousAuthLaunch; gives null when the launch
     * carries no account.
     */
    public static Account getAddedAccount(Intent launchIntent) {
        return launchIntent.getParcelableExtra(EXTRA_ACCOUNT);
    }

    public static void prepareDeviceAdminExtras(Intent launchIntent, PersistableBundle adminExtras) {
        // The flag is always written, as false when absent, while the account name is written only
        // when an account came with the launch.
        adminExtras.putBoolean(EXTRA_IS_SYNC_AUTH, isSynchronousAuthLaunch(launchIntent));
        Account account = getAddedAccount(launchIntent);
        if (account != null) {
            adminExtras.putString(EXTRA_ACCOUNT_NAME, account.name);
        }
    }
}
