/*
 * Checks which Device variant Device.getInstance() picks for the device's state, and that every
 * variant carries out the same three policy calls. The picked class depends on the setup of each
 * test: device-owner status, the manufacturer string set through ShadowBuild, or a rooted flag in
 * SPreferences. Each variant test goes through takesTheSameCalls. It reads the password quality,
 * camera flag and keyguard lock back from the shadowed system services, so a variant that drops
 * one of the calls fails there.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.service.GeneralDevice;
import com.pelbera.novadpc.service.LGDevice;
import com.pelbera.novadpc.service.OwnerAppDevice;
import com.pelbera.novadpc.service.RootedDevice;
import com.pelbera.novadpc.service.SamsungDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class DeviceVariantsTest extends AppTestCase {

    /** The calls that the profile workers make on every variant. */
    private void takesTheSameCalls(Class<? extends Device> expected) {
        // The admin is made active on the shadowed DevicePolicyManager so that the policy values
        // read below belong to that admin.
        org.robolectric.Shadows.shadowOf(dpm).setActiveAdmin(admin);
        Device device = Device.getInstance();
        assertEquals(expected, device.getClass());

        device.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
        device.disableCamera(true);
        device.lockNow();

        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertTrue(dpm.getCameraDisabled(admin));
        // The lock is checked through KeyguardManager rather than the policy manager, because
        // lockNow shows up as a locked keyguard.
        assertTrue(context.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void deviceOwner() {
        makeDeviceOwner();
        takesTheSameCalls(OwnerAppDevice.class);
    }

    @Test
    public void theVariantFollowsTheDeviceBecomingOwner() {
        ShadowBuild.setManufacturer("Google");
        assertEquals(GeneralDevice.class, Device.getInstance().getClass());
        makeDeviceOwner();
        assertEquals(OwnerAppDevice.class, Device.getInstance().getClass());
    }

    @Test
    public void generalDeviceWhenNotOwner() {
        ShadowBuild.setManufacturer("Google");
        takesTheSameCalls(GeneralDevice.class);
    }

    @Test
    public void lgDevice() {
        ShadowBuild.setManufacturer("LGE");
        takesTheSameCalls(LGDevice.class);
    }

    @Test
    public void samsungDeviceWithoutAKnoxLicence() {
        ShadowBuild.setManufacturer("samsung");
        takesTheSameCalls(SamsungDevice.class);
    }

    @Test
    public void rootedDevice() {
        // No manufacturer is set here; the stored rooted flag alone must lead to RootedDevice.
        SPreferences.setBoolean(context, "is_device_rooted", true);
        takesTheSameCalls(RootedDevice.class);
    }
}
