/*
 * Hosts the login flow as a LoginMvpView. On success it hides the progress bar, opens MainActivity
 * with any extras it was started with, returns RESULT_OK to its caller and closes. On error it
 * hides the progress bar and reads the HTTP error body when the failure is an HttpException. The
 * navigation-bar callbacks do nothing.
 */
package com.pelbera.novadpc.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;
import com.pelbera.novadpc.ui.base.BaseActivity;
import com.pelbera.novadpc.ui.main.MainActivity;

import javax.inject.Inject;

import retrofit2.adapter.rxjava.HttpException;

public class LoginActivity extends BaseActivity implements NavigationBar.NavigationBarListener, LoginMvpView {

    @Inject LoginPresenter loginPresenter;

    private class Error {
        private String error_description;
    }

    private SetupWizardLayout layout;

    @NonNull public static Intent getStartIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy() {
        loginPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onNavigateBack() {
    }

    @Override
    public void onNavigateNext() {
    }

    @Override
    public void onLoginSuccess() {
        layout.hideProgressBar();
        Intent intent = MainActivity.getStartIntent(this);
        // Forwarding the extras lets MainActivity read whatever the caller passed to this
        // activity.
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        // The result is set before finish so the caller receives RESULT_OK when this activity
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginError(Throwable e) {
        layout.hideProgressBar();
        if (e instanceof HttpException) {
            ((HttpException) e).response().errorBody();
        }
    }
}
