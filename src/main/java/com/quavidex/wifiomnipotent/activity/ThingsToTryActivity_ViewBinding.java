/*
 * Wires a ThingsToTryActivity to its layout. The constructor finds the download text view and
 * assigns it to the activity, then puts click listeners on the home and sign-out views, and both
 * listeners forward to the activity's onClick. unbind undoes this by nulling the activity field
 * and removing both listeners, and it may run only once.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class ThingsToTryActivity_ViewBinding implements Unbinder {
    private ThingsToTryActivity target;

    private View homeView;
    private View signOutView;

    @UiThread
    public ThingsToTryActivity_ViewBinding(ThingsToTryActivity target) {
        // Uses the window's decor view as the root for the lookups, so the activity's layout must
        // already be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThingsToTryActivity_ViewBinding(final ThingsToTryActivity target, View source) {
        this.target = target;

        target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        homeView = view;
        // The debouncing listener drops rapid repeat clicks. Both views share one onClick, which
        // must tell them apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sign_out, "method 'onClick'");
        signOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ThingsToTryActivity target = this.target;
        // A second unbind fails here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDownload = null;

        homeView.setOnClickListener(null);
        homeView = null;
        signOutView.setOnClickListener(null);
        signOutView = null;
    }
}
