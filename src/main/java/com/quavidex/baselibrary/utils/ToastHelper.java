/*
 * Shows short toasts from text or from a string resource; the resource form resolves the string
 * through the given context and then uses the text form.
 */
package com.quavidex.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int rStrId) {
        showToast(context, context.getString(rStrId));
    }
}
