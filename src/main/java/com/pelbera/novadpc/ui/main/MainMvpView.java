/*
 * Callbacks through which the setup presenter reports each step's start, finish or error text and
 * the overall outcome.
 */
package com.pelbera.novadpc.ui.main;

import com.pelbera.novadpc.ui.base.MvpView;

public interface MainMvpView extends MvpView {

    void startStep(CurrentStep step, String message);

    void finishStep(CurrentStep step, String message);

    void onInitializationError(CurrentStep step, String message);

    void onInitializationFinished(boolean success);
}
