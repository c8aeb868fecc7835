/*
 * Wraps a platform AlertDialog that is created up front, so each setter applies directly to the
 * built dialog; buttons and the message take string resources resolved through the dialog's
 * context.
 */
package com.quavidex.baselibrary.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An alert dialog whose buttons take View.OnClickListener.
 */
public class MaterialDialog {
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setTitle(int resId) {
        dialog.setTitle(resId);
    }

    public void setMessage(int resId) {
        dialog.setMessage(dialog.getContext().getString(resId));
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, resId, listener);
    }

    private void setButton(int which, int resId, View.OnClickListener listener) {
        // Adapts the dialog's click callback to a View listener by handing it the dialog's own
        // button view for that slot; the dialog then closes itself after the click.
        dialog.setButton(which, dialog.getContext().getString(resId), (d, w) -> listener.onClick(dialog.getButton(which)));
    }

    public void setContentView(View view) {
        dialog.setView(view);
    }

    public void setBackgroundResource(int resId) {
        // getWindow is available as soon as the dialog is created, so this can be called before
        // show.
        dialog.getWindow().setBackgroundDrawableResource(resId);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
