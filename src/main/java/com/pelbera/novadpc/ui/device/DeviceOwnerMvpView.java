/*
 * Callbacks the presenter uses to report a provisioning error or show an account name.
 */
package com.pelbera.novadpc.ui.device;

import com.pelbera.novadpc.ui.base.MvpView;

interface DeviceOwnerMvpView extends MvpView {

    void showNoProvisioningPossible(String message);

    void showUser(String name);
}
