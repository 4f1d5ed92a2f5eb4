/*
 * Stand-in for the Samsung Knox SDK's Account (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: an e-mail account entry.
 */
package com.samsung.android.knox.accounts;

public class Account {

    public long id;
}
