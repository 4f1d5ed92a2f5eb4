/*
 * Stand-in for the Samsung Knox SDK's EmailAccountPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.accounts;

public class EmailAccountPolicy {

    public Account[] getAllEmailAccounts() {
        return new Account[0];
    }

    public boolean deleteAccount(long accountId) {
        return false;
    }
}
