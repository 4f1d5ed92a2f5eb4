/*
 * Screen that injects itself, creates the log tables, attaches itself to MainPresenter and starts
 * it. The presenter then reports progress through the MainMvpView callbacks, each of which appends
 * one line of text to the steps view.
 */
package com.pelbera.novadpc.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelbera.novadpc.R;
import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.ui.base.BaseActivity;

import javax.inject.Inject;

/**
 * The device owner's setup screen: runs MainPresenter's setup chain and shows each step's text.
 */
public class MainActivity extends BaseActivity implements MainMvpView {

    @Inject MainPresenter mainPresenter;
    @Inject SettingsService settingsService;
    @Inject LoadTables lt;

    private TextView stepsText;

    @NonNull public static Intent getStartIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which builds the activity component.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_main);
        // Looked up before the presenter starts, since its callbacks append to this view.
        stepsText = findViewById(R.id.steps);

        // The log tables must exist before the presenter writes its first log row.
        lt.loadAllTables(getApplicationContext());
        // Attached before start so the first step callback has a view to reach.
        mainPresenter.attachView(this);
        mainPresenter.start();
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so the presenter drops its reference to this screen.
        mainPresenter.detachView();
        super.onDestroy();
    }

    private void showLine(String text) {
        stepsText.append(text + "\n");
    }

    /**
     * The step value is not used; only the message is shown.
     */
    @Override
    public void startStep(CurrentStep step, String message) {
        showLine(message);
    }

    @Override
    public void finishStep(CurrentStep step, String message) {
        showLine(message);
    }

    @Override
    public void onInitializationError(CurrentStep step, String message) {
        showLine(message);
    }

    @Override
    public void onInitializationFinished(boolean success) {
        showLine(getString(success ? R.string.setup_finished : R.string.setup_failed));
    }
}
