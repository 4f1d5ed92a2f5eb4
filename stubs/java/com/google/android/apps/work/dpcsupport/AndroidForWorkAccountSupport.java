/*
 * Stand-in for the managed Google Play account support library
 * (com.google.android.apps.work.dpcsupport, served by no registry; a sign-in service, not rebuilt).
 * The working environment is reported ready at once; adding an account adds an account of type
 * "com.google" through AccountManager and hands it and the token to the callback.
 */
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;

public class AndroidForWorkAccountSupport {

    private static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final ComponentName admin;

    public AndroidForWorkAccountSupport(Context context, ComponentName admin) {
        this.context = context;
        this.admin = admin;
    }

    /**
     * Succeeds at once; the real library checks Play services first and can fail.
     */
    public void ensureWorkingEnvironment(WorkingEnvironmentCallback callback) {
        callback.onSuccess();
    }

    public void addAndroidForWorkAccount(String token, WorkAccountAddedCallback callback) {
        Account account = new Account("managed-" + admin.getPackageName() + "@managed.google", ACCOUNT_TYPE);
        if (AccountManager.get(context).addAccountExplicitly(account, null, null)) {
            callback.onAccountReady(account, token);
        } else {
            callback.onFailure(WorkAccountAddedCallback.Error.ACCOUNT_NOT_ADDED);
        }
    }
}
