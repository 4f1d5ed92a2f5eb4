/*
 * Shows a setup-wizard-styled confirmation screen with this app's own icon and label, and the
 * managed account name when the launching intent carries an "account_name" extra. The navigation
 * bar's Next button is relabelled and wired back to this activity, so Next starts MainActivity and
 * closes this screen, while Back falls through to the normal back handling.
 */
package com.pelbera.novadpc.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;
import com.pelbera.novadpc.R;

public class ConfirmationActivity extends Activity implements NavigationBar.NavigationBarListener {

    /**
     * Builds a bare explicit intent; callers that want the account name shown must add the
     * "account_name" string extra themselves.
     */
    public static @NonNull Intent getStartIntent(Context context) {
        return new Intent(context, ConfirmationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout
        ContextThemeWrapper theme = new ContextThemeWrapper(this, R.style.SetupTheme);
        // Cloning the inflater with the themed wrapper makes these views take SetupTheme
        // attributes without changing the activity's own theme; the null root means no parent
        // layout params are applied.
        View layout = LayoutInflater.from(this)
                .cloneInContext(theme)
                .inflate(R.layout.enable_device_owner_activity, null);

        SetupWizardLayout setupWizardLayout = layout.findViewById(R.id.setup_wizard_layout);
        NavigationBar navigationBar = setupWizardLayout.getNavigationBar();
        // Registering this activity routes the bar's Back and Next taps to onNavigateBack and
        // onNavigateNext below.
        navigationBar.setNavigationBarListener(this);
        navigationBar.getNextButton().setText(R.string.continue_text);

        ImageView appIcon = layout.findViewById(R.id.app_icon);
        TextView appLabel = layout.findViewById(R.id.app_label);

        // Must run before the account-name block, which looks views up through the activity's
        // findViewById rather than through layout, and that only finds views once the content view
        // is set.
        setContentView(layout);

        // Display the application icon and label.
        try {
            PackageManager packageManager = getPackageManager();
            // Looks up this app's own package; on NameNotFoundException the icon and label views
            // keep whatever the layout defines.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            appIcon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
            appLabel.setText(packageManager.getApplicationLabel(appInfo));
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        // With no extra, the label and name views keep their layout visibility; both are made
        // visible together only when a name is present.
        String accountName = getIntent().getStringExtra("account_name");
        if (accountName != null) {
            findViewById(R.id.managed_account_name_label).setVisibility(View.VISIBLE);
            TextView accountNameText = findViewById(R.id.managed_account_name);
            accountNameText.setText(accountName);
            accountNameText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void onNavigateNext() {
        // Finishing after the start removes this screen from the back stack, so Back from
        // MainActivity does not return here.
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }
}
