/*
 * Stand-in for com.android.setupwizardlib.view.NavigationBar (Android's setup-wizard library,
 * served by no registry): a bar with a Back and a Next button that tells its listener when either
 * is clicked.
 */
package com.android.setupwizardlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class NavigationBar extends LinearLayout {

    public interface NavigationBarListener {
        void onNavigateBack();

        void onNavigateNext();
    }

    private final Button backButton;
    private final Button nextButton;
    private NavigationBarListener listener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        backButton = new Button(context);
        backButton.setText("Back");
        nextButton = new Button(context);
        nextButton.setText("Next");
        addView(backButton);
        addView(nextButton);
        backButton.setOnClickListener(v -> {
            if (listener != null) listener.onNavigateBack();
        });
        nextButton.setOnClickListener(v -> {
            if (listener != null) listener.onNavigateNext();
        });
    }

    public void setNavigationBarListener(NavigationBarListener listener) {
        this.listener = listener;
    }

    public Button getBackButton() {
        return backButton;
    }

    public Button getNextButton() {
        return nextButton;
    }
}
