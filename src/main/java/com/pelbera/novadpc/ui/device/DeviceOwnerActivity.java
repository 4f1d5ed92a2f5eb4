/*
 * Starts managed-device provisioning for this app and reports the outcome. onCreate injects the
 * presenter, binds the layout and attaches itself as the presenter's view. It then either finishes
 * at once or asks the presenter to launch provisioning. The provisioning result comes back through
 * onActivityResult under request code 2, which must match the code the presenter passes to
 * startActivityForResult.
 */
package com.pelbera.novadpc.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbera.novadpc.R;
import com.pelbera.novadpc.ui.base.BaseActivity;
import com.pelbera.novadpc.util.ProvisioningStateUtil;

import javax.inject.Inject;

public class DeviceOwnerActivity extends BaseActivity implements DeviceOwnerMvpView {

    @Inject DeviceOwnerPresenter deviceOwnerPresenter;

    @BindView(R.id.user) TextView userText;

    @NonNull public static Intent getStartIntent(Context context) {
        return new Intent(context, DeviceOwnerActivity.class);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code used for managed device provisioning
            case 2:
                // On success the activity hands RESULT_OK to its own caller and closes. On any
                // other result it stays open and shows a short failure toast.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, "Provisioning FAILED", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated, so it finishes rather than
        // launching provisioning a second time. Injection and binding are skipped on this path.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // Injection must run before attachView and the presenter call below, since
        // deviceOwnerPresenter is null until then.
        getActivityComponent().inject(this);

        setContentView(R.layout.device_owner_activity);
        ButterKnife.bind(this);

        deviceOwnerPresenter.attachView(this);
        // Nothing to do when this DPC already manages the device; otherwise provisioning starts.
        if (ProvisioningStateUtil.isManagedByThisDPC(this)) {
            finish();
        } else {
            deviceOwnerPresenter.launchDeviceOwnerProvisioning(this);
        }
    }

    @Override protected void onDestroy() {
        // The presenter is still null when onCreate returned early on a restored state, before
        // injection ran.
        if (deviceOwnerPresenter != null) deviceOwnerPresenter.detachView();
        super.onDestroy();
    }

    @Override public void showNoProvisioningPossible(String message) {
        Toast.makeText(this, "Unable to provision device : " + message, Toast.LENGTH_LONG).show();
    }

    @Override public void showUser(String name) {
        userText.setText(name);
    }
}
