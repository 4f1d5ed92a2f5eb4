/*
 * Holds one message text in a public field; null when unset.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class FCMMessage {

    public String message;
}
