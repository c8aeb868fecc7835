/*
 * Fills a WifiAdapter.ViewHolder from a row view. The constructor sets the row layout, SSID text
 * and signal icon fields from views found by id, and unbind nulls all three after clearing the
 * target, so a second unbind throws.
 */
package com.quavidex.wifiomnipotent.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class WifiAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WifiAdapter.ViewHolder target;

    @UiThread
    public WifiAdapter$ViewHolder_ViewBinding(WifiAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every lookup is required, so a missing id or a view of another type throws during
        // binding.
        target.layItem = Utils.findRequiredViewAsType(source, R.id.lay_item, "field 'layItem'", LinearLayout.class);
        target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
        target.ivWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'ivWifi'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WifiAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layItem = null;
        target.tvSsid = null;
        target.ivWifi = null;
    }
}
