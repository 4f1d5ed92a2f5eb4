/*
 * Stand-in for the Samsung Knox SDK's EnterpriseDeviceManager (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: it hands out its
 * policy objects, whose calls report failure.
 */
package com.samsung.android.knox;

import android.content.Context;
import com.samsung.android.knox.accounts.DeviceAccountPolicy;
import com.samsung.android.knox.accounts.EmailAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.remotecontrol.RemoteInjection;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

/**
 * Every getter builds a new policy object on each call, and none of those objects applies a
 * policy, unlike the Knox SDK, whose policy objects change the device for an admin with an active
 * licence; getInstance ignores its Context and keeps one shared instance.
 */
public class EnterpriseDeviceManager {

    private static EnterpriseDeviceManager instance;

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        if (instance == null) instance = new EnterpriseDeviceManager();
        return instance;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return new ApplicationPolicy();
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }

    public DeviceInventory getDeviceInventory() {
        return new DeviceInventory();
    }

    public KioskMode getKioskMode() {
        return new KioskMode();
    }

    public PasswordPolicy getPasswordPolicy() {
        return new PasswordPolicy();
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return new PhoneRestrictionPolicy();
    }

    public RoamingPolicy getRoamingPolicy() {
        return new RoamingPolicy();
    }

    public RemoteInjection getRemoteInjection() {
        return new RemoteInjection();
    }

    public WifiPolicy getWifiPolicy() {
        return new WifiPolicy();
    }

    public DeviceSecurityPolicy getDeviceSecurityPolicy() {
        return new DeviceSecurityPolicy();
    }

    public DeviceAccountPolicy getDeviceAccountPolicy() {
        return new DeviceAccountPolicy();
    }

    public EmailAccountPolicy getEmailAccountPolicy() {
        return new EmailAccountPolicy();
    }
}
