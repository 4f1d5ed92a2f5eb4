/*
 * Holds the string key used for a profile's name.
 */
package com.pelbera.novadpc.newarchitecture.utils;

public class ProfKeys {
    public static final String KEY_PROFILE_NAME = "profile_name";

}
