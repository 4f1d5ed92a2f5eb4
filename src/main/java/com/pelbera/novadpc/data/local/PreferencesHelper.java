package com.pelbera.novadpc.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbera.novadpc.injection.ApplicationContext;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The packages that the screen-lock policy hid, and those hidden before it, kept apart so that
 * restoring the policy's set leaves the others hidden.
 */
@Singleton
public class PreferencesHelper {

    public static final String PREF_FILE_NAME = "novadpc_pref_file";
    private static final String KEY_PASSWORD_POLICY_DISABLED = "password_policy_disabled_packages";
    private static final String KEY_NON_PASSWORD_POLICY_DISABLED = "non_password_policy_disabled_packages";
    private static final String KEY_SUSPEND_APPS_TIMEOUT = "suspend_apps_timeout";

    private final SharedPreferences pref;

    @Inject
    public PreferencesHelper(@ApplicationContext Context context) {
        // This is a private file apart from the default preferences that SPreferences uses, so
        // keys here are not seen there.
        pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A copy that the caller may change; put it back to store it.
     */
    public Set<String> getPasswordPolicyDisabledPackages() {
        // The set that getStringSet returns must not be modified, so callers get a copy.
        return new HashSet<>(pref.getStringSet(KEY_PASSWORD_POLICY_DISABLED, new HashSet<>()));
    }

    public void putPasswordPolicyDisabledPackages(Set<String> packages) {
        // A copy is stored, so later changes to the caller's set do not reach the stored one.
        // apply writes to disk asynchronously.
        pref.edit().putStringSet(KEY_PASSWORD_POLICY_DISABLED, new HashSet<>(packages)).apply();
    }

    public Set<String> getNonPasswordPolicyDisabledPackages() {
        return new HashSet<>(pref.getStringSet(KEY_NON_PASSWORD_POLICY_DISABLED, new HashSet<>()));
    }

    public void putNonPasswordPolicyDisabledPackages(Set<String> packages) {
        pref.edit().putStringSet(KEY_NON_PASSWORD_POLICY_DISABLED, new HashSet<>(packages)).apply();
    }

    public int getSuspendAppsTimeout() {
        // Returns 0 when the timeout was never stored.
        return pref.getInt(KEY_SUSPEND_APPS_TIMEOUT, 0);
    }
}
