/*
 * Binds MainActivity's speaker list field and the setup button's click handler through
 * ButterKnife, looking views up from the decor view by default. unbind clears both and throws if
 * called a second time.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View view7f08002f;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.rvSpeaker = Utils.findRequiredViewAsType(source, R.id.rv_speaker, "field 'rvSpeaker'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_setup, "method 'onClick'");
        view7f08002f = view;
        // Clicks are debounced before they reach the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // target is set to null below, so this check catches a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSpeaker = null;

        view7f08002f.setOnClickListener(null);
        view7f08002f = null;
    }
}
