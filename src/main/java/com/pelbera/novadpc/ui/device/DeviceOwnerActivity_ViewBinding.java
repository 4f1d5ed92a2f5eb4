/*
 * Binds DeviceOwnerActivity's userText to the view with id R.id.user found under the given root,
 * or under the window's decor view by default. It fails at bind time if that view is missing or
 * not a TextView; unbind clears the field and the stored target.
 */
package com.pelbera.novadpc.ui.device;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbera.novadpc.R;

public class DeviceOwnerActivity_ViewBinding implements Unbinder {
  private DeviceOwnerActivity target;

  @UiThread
  public DeviceOwnerActivity_ViewBinding(DeviceOwnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceOwnerActivity_ViewBinding(DeviceOwnerActivity target, View source) {
    this.target = target;

    target.userText = Utils.findRequiredViewAsType(source, R.id.user, "field 'userText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceOwnerActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userText = null;

    this.target = null;
  }
}
