/*
 * Wraps a step-name string in a value object whose equality and hash depend only on that string,
 * so two instances with the same name compare equal. The constructor and factory are private, so
 * the eight constants declared here are the only instances; three are visible to the package and
 * five stay private.
 */
package com.pelbera.novadpc.ui.main;

public class CurrentStep {
    private String step;

    static final CurrentStep GOOGLE_PLAY = fromString("google_play");
    static final CurrentStep USER_INFO = fromString("user_info");
    static final CurrentStep REGISTER_AFW = fromString("register_afw");

    private CurrentStep(String step) {
        this.step = step;
    }

    private static CurrentStep fromString(String s) {
        return new CurrentStep(s);
    }

    private static final CurrentStep GET_APPLICATIONS = fromString("get_applications");
    private static final CurrentStep CREATE_DEVICE = fromString("create_device");
    private static final CurrentStep ACTIVATE = fromString("activate");
    private static final CurrentStep ADDING_ACCOUNT = fromString("adding_account");
    private static final CurrentStep SYNCING_GOOGLE = fromString("syncing_google");

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CurrentStep that = (CurrentStep) o;

        // Null-safe string comparison; two steps with null names are treated as equal.
        return step != null ? step.equals(that.step) : that.step == null;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null name hashes to 0, matching the null-equals-null
        // case.
        return step != null ? step.hashCode() : 0;
    }

    String getStep() {
        return step;
    }
}
