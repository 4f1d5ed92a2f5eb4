package com.pelbera.novadpc.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbera.novadpc.R;

/**
 * Binds DialogActivity's three view fields by id, failing fast with an exception naming the field
 * when a view is missing or of the wrong type, and clears them again on unbind. The one-argument
 * constructor uses the window's decor view as the search root.
 */
public class DialogActivity_ViewBinding implements Unbinder {
    private DialogActivity target;

    @UiThread
    public DialogActivity_ViewBinding(DialogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DialogActivity_ViewBinding(DialogActivity target, View source) {
        this.target = target;

        target.btnok = Utils.findRequiredViewAsType(source, R.id.btnok, "field 'btnok'", Button.class);
        target.btncancel = Utils.findRequiredViewAsType(source, R.id.btncancel, "field 'btncancel'", Button.class);
        target.txtmsg = Utils.findRequiredViewAsType(source, R.id.txtmsg, "field 'txtmsg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogActivity target = this.target;
        // Unbinding is allowed once; the target reference is nulled first so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnok = null;
        target.btncancel = null;
        target.txtmsg = null;
    }
}
