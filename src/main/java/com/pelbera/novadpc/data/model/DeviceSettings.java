/*
 * Holds two device policy flags read from the settings endpoint, each a nullable Boolean where
 * null means the server sent no value and the flag is left unchanged.
 */
package com.pelbera.novadpc.data.model;

public class DeviceSettings {

  /**
   * Gson matches JSON keys to these field names, not to the getter names.
   */
  private Boolean allowUSBDebugging;
  private Boolean allowOsUpgrades;

  public Boolean getUsbDebugging() {
    return allowUSBDebugging;
  }

  public void setUsbDebugging(Boolean usbDebugging) {
    this.allowUSBDebugging = usbDebugging;
  }

  public Boolean getAllowOsUpgrades() {
    return allowOsUpgrades;
  }

  public void setAllowOsUpgrades(Boolean allowOsUpgrades) {
    this.allowOsUpgrades = allowOsUpgrades;
  }
}
