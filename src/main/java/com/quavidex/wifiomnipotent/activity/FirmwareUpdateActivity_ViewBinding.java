/*
 * Binds FirmwareUpdateActivity's annotated view fields and its home click handler through
 * ButterKnife, and releases them again. The one-argument constructor looks the views up from the
 * activity's decor view. unbind clears every field and the click listener, and may be called only
 * once.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.baselibrary.widget.ColorGradientProgressBar;
import com.quavidex.wifiomnipotent.R;

public class FirmwareUpdateActivity_ViewBinding implements Unbinder {
    private FirmwareUpdateActivity target;

    /**
     * Kept so that unbind can detach the home click listener.
     */
    private View view7f080064;

    @UiThread
    public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field when the id is missing or the view has
        // a different type.
        target.layUpdate = Utils.findRequiredViewAsType(source, R.id.lay_update, "field 'layUpdate'", LinearLayout.class);
        target.laySuccess = Utils.findRequiredViewAsType(source, R.id.lay_success, "field 'laySuccess'", LinearLayout.class);
        target.tvUpdateStep = Utils.findRequiredViewAsType(source, R.id.tv_update_step, "field 'tvUpdateStep'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ColorGradientProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.tvUpdateTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tvUpdateTitle'", TextView.class);
        target.layUpgrade = Utils.findRequiredViewAsType(source, R.id.lay_upgrade, "field 'layUpgrade'", LinearLayout.class);
        target.layDownload = Utils.findRequiredViewAsType(source, R.id.lay_download, "field 'layDownload'", LinearLayout.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        view7f080064 = view;
        // The debouncing listener drops repeat clicks that arrive before the first one is handled,
        // then forwards the click to the activity's onClick.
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
        FirmwareUpdateActivity target = this.target;
        // A second unbind throws, since target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layUpdate = null;
        target.laySuccess = null;
        target.tvUpdateStep = null;
        target.progressBar = null;
        target.tvProgress = null;
        target.tvUpdateTitle = null;
        target.layUpgrade = null;
        target.layDownload = null;
        target.ivLoading = null;

        view7f080064.setOnClickListener(null);
        view7f080064 = null;
    }
}
