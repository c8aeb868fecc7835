/*
 * Fills an AlexaLanguageAdapter.ViewHolder's language label and selection icon from a row view,
 * and nulls both fields on unbind. A second unbind throws because the target reference is cleared
 * first.
 */
package com.quavidex.wifiomnipotent.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class AlexaLanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AlexaLanguageAdapter.ViewHolder target;

    @UiThread
    public AlexaLanguageAdapter$ViewHolder_ViewBinding(AlexaLanguageAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the row layout
        // must contain both views.
        target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_languages, "field 'tvLanguage'", TextView.class);
        target.ivChoose = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivChoose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlexaLanguageAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLanguage = null;
        target.ivChoose = null;
    }
}
