/*
 * Stand-in for the managed Google Play account support library's callback
 * (com.google.android.apps.work.dpcsupport, served by no registry).
 */
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;

public abstract class WorkAccountAddedCallback {

    public enum Error {
        ACCOUNT_NOT_ADDED
    }

    public abstract void onAccountReady(Account account, String token);

    public abstract void onFailure(Error error);
}
