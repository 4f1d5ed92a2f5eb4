/*
 * Stand-in for com.android.setupwizardlib.SetupWizardLayout (Android's setup-wizard library, served
 * by no registry): a vertical layout that holds the screen's content, a progress bar and, last,
 * its NavigationBar.
 */
package com.android.setupwizardlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.setupwizardlib.view.NavigationBar;

public class SetupWizardLayout extends LinearLayout {

    private final NavigationBar navigationBar;
    private final ProgressBar progressBar;

    public SetupWizardLayout(Context context) {
        this(context, null);
    }

    public SetupWizardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        navigationBar = new NavigationBar(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progressBar);
        addView(navigationBar);
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
