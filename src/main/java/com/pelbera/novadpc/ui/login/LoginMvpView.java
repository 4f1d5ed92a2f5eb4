/*
 * Callbacks through which the login presenter reports a token result or a failure.
 */
package com.pelbera.novadpc.ui.login;

import com.pelbera.novadpc.ui.base.MvpView;

interface LoginMvpView extends MvpView {

    void onLoginSuccess();

    void onLoginError(Throwable throwable);
}
