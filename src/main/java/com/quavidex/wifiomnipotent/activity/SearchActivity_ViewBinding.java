/*
 * Binds SearchActivity's annotated view fields and its onClick handler. The constructor looks up
 * each required view by id under a root view, which defaults to the window's decor view, and
 * stores it on the activity. It also routes the three buttons to onClick through debouncing
 * listeners. unbind clears those fields and listeners and may be called only once.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private SearchActivity target;

  /**
   * Button views kept so unbind can detach their listeners.
   */
  private View btnSetup1View;
  private View btnSetup2View;
  private View btnWifiSettingView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another type.
    target.laySearch = Utils.findRequiredViewAsType(source, R.id.lay_search, "field 'laySearch'", RelativeLayout.class);
    target.layNoWifi = Utils.findRequiredViewAsType(source, R.id.lay_no_wifi, "field 'layNoWifi'", RelativeLayout.class);
    target.layNoDevice = Utils.findRequiredViewAsType(source, R.id.lay_no_device, "field 'layNoDevice'", RelativeLayout.class);
    target.layResult = Utils.findRequiredViewAsType(source, R.id.lay_result, "field 'layResult'", LinearLayout.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_setup_1, "method 'onClick'");
    btnSetup1View = view;
    // The debouncing listener collapses rapid repeated clicks, so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setup_2, "method 'onClick'");
    btnSetup2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wifi_setting, "method 'onClick'");
    btnWifiSettingView = view;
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
    SearchActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from pointing at views after unbinding.
    target.laySearch = null;
    target.layNoWifi = null;
    target.layNoDevice = null;
    target.layResult = null;
    target.ivLoading = null;
    target.tvSearch = null;
    target.tvResult = null;

    // Detaching the listeners drops the views' references to the activity.
    btnSetup1View.setOnClickListener(null);
    btnSetup1View = null;
    btnSetup2View.setOnClickListener(null);
    btnSetup2View = null;
    btnWifiSettingView.setOnClickListener(null);
    btnWifiSettingView = null;
  }
}
