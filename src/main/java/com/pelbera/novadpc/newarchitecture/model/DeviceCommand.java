/*
 * Carries a command's status, data and response message as public strings.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class DeviceCommand {

    public String status;

    public String data;

    public String responseMessage;
}
